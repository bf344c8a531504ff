/*
 * Implements a synchronous local data source on top of an ObjectBox box. It converts between
 * domain models keyed by a string id and stored entities keyed by a numeric oid, using the
 * supplied mapper. Subclasses only bind the box, the mapper and the string id property. Every
 * lookup, save and delete filters on that property with case-sensitive matching, and writes first
 * look up existing rows so that they overwrite rows rather than duplicate them.
 */
package org.caltavio.data.local.objectbox.android.datasource.bridge

import io.objectbox.Box
import io.objectbox.Property
import io.objectbox.query.QueryBuilder

import org.caltavio.data.local.api.bridge.SynchronousLocalDataSource
import org.caltavio.data.local.objectbox.android.mapper.Mapper
import org.caltavio.data.local.objectbox.android.model.OBModelId
import org.caltavio.data.model.CaltavioModelId

abstract class AbstractBridgeBox<Model : CaltavioModelId, OBModel : OBModelId>(
    protected val box: Box<OBModel>,
    protected val mapper: Mapper<Model, OBModel>,
) : SynchronousLocalDataSource<Model> {

    /**
     * String property that holds the domain id; every inherited query and delete matches against
     * it exactly, including case.
     */
    protected abstract val idProperty: Property<OBModel>

    override fun count(): Long = box.query().build().count()

    override fun findAll(): List<Model> =
        box.query().build().find().map(::toModel)

    /**
     * Returns every stored row whose id matches, so duplicates show up as several results; an
     * unknown id gives an empty list.
     */
    override fun findByIdList(id: String): List<Model> {
        return box.query()
            .equal(idProperty, id, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .find()
            .map(::toModel)
    }

    override fun findById(id: String?): Model? {
        return if (id == null) null
        else box.query()
            .equal(idProperty, id, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .findFirst()?.let(::toModel)
    }

    /**
     * Lookup and put share one transaction. When a row with this id exists, its oid is reused so
     * put overwrites that row; otherwise the oid becomes 0, which ObjectBox treats as a new object
     * and assigns an id to.
     */
    override fun save(record: Model) {
        box.store.runInTx {
            val entity = box.query()
                .equal(idProperty, record.id, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .findFirst()
            val obModel = toOBModel(record, entity?.oid)
            box.put(obModel)
        }
    }

    override fun saveAll(records: Collection<Model>) {
        saveOrUpdate(records)
    }

    override fun updateAll(records: Collection<Model>) {
        saveOrUpdate(records)
    }

    override fun remove(record: Model) {
        box.query()
            .equal(idProperty, record.id, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .remove()
    }

    override fun remove(records: List<Model>) {
        if (records.isNotEmpty()) {
            box.query()
                .`in`(idProperty, records.map { it.id }.toTypedArray(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .remove()
        }
    }

    override fun removeAll() {
        box.removeAll()
    }

    /**
     * Batch form of save: a single IN query fetches the existing rows, keyed by string id so each
     * record picks up its stored oid. If two stored rows share an id, associate keeps the later
     * one. Empty input skips the transaction entirely.
     */
    private fun saveOrUpdate(records: Collection<Model>) {
        if(records.isNotEmpty()) {
            box.store.runInTx {
                val recordsToUpdate = box.query()
                    .`in`(idProperty, records.map { it.id }.toTypedArray(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .find()
                    .associate { it.id to it }
                val entities = records.map { record -> toOBModel(record, recordsToUpdate[record.id]?.oid) }
                box.put(entities)
            }
        }
    }

    protected fun toOBModel(model: Model, localId: Long?): OBModel = mapper.mapModelToOBModel(model, localId ?: 0L)
    protected fun toModel(obModel: OBModel): Model = mapper.mapOBModelToModel(obModel)
    @JvmName("toModelExtension")
    protected fun OBModel.toModel(): Model = mapper.mapOBModelToModel(this)
}
