/*
 * Answers content queries over the OBCaltavioContent box for BridgeCaltavioContentDataSource, with
 * the box and CaltavioContentMapper passed up to AbstractBridgeBox. Each query is built on the box
 * and filtered by contentType, shared or name. Unless includeSoftDeleted is true, it is also
 * filtered on removed being false, so soft-deleted rows stay stored but are hidden. Results come
 * back as OB entities and are turned into CaltavioContent with toModel, one row at a time. The
 * plain count and findAll with includeSoftDeleted true hand over to the base class versions
 * instead of querying here.
 */
package org.caltavio.data.local.objectbox.android.datasource.bridge

import io.objectbox.BoxStore
import io.objectbox.Property
import io.objectbox.query.QueryBuilder
import javax.inject.Inject
import org.caltavio.data.local.api.bridge.BridgeCaltavioContentDataSource
import org.caltavio.data.local.objectbox.android.mapper.CaltavioContentMapper
import org.caltavio.data.local.objectbox.android.model.OBCaltavioContent
import org.caltavio.data.local.objectbox.android.model.OBCaltavioContent_
import org.caltavio.data.model.CaltavioContent
import org.caltavio.data.model.CaltavioContentType

class BridgeCaltavioContentBox @Inject constructor(
    boxStore: BoxStore,
) : AbstractBridgeBox<CaltavioContent, OBCaltavioContent>(
    boxStore.boxFor(OBCaltavioContent::class.java),
    CaltavioContentMapper
), BridgeCaltavioContentDataSource {

    /**
     * Supplies the generated id property of the entity to the base class.
     */
    override val idProperty: Property<OBCaltavioContent>
        get() = OBCaltavioContent_.id

    override fun count(includeSoftDeleted: Boolean): Long {
        return if (includeSoftDeleted) {
            super.count()
        } else {
            box.query()
                .equal(OBCaltavioContent_.removed, false)
                .build()
                .count()
        }
    }

    override fun count(
        types: Array<CaltavioContentType>,
        includeSoftDeleted: Boolean
    ): Long {
        // Enum names are matched ignoring case against the stored contentType string, so renaming
        // a CaltavioContentType constant stops matching rows saved under the old name.
        var query = box.query()
            .`in`(
                OBCaltavioContent_.contentType,
                types.map { it.name }.toTypedArray(),
                QueryBuilder.StringOrder.CASE_INSENSITIVE,
            )

        // The removed filter is added on top of the type filter, so with two types and
        // includeSoftDeleted false a row must carry either type name and have removed false to be
        // counted.
        if (!includeSoftDeleted) {
            query = query
                .and()
                .equal(OBCaltavioContent_.removed, false)
        }

        return query.build().count()
    }

    override fun findAll(includeSoftDeleted: Boolean): List<CaltavioContent> {
        return if (includeSoftDeleted) {
            super.findAll()
        } else {
            box.query()
                .equal(OBCaltavioContent_.removed, false)
                .build()
                .find()
                .map { it.toModel() }
        }
    }

    /**
     * Uses the same filter as the typed count, but the matching rows are loaded and mapped instead
     * of counted.
     */
    override fun findAll(
        types: Array<CaltavioContentType>,
        includeSoftDeleted: Boolean
    ): List<CaltavioContent> {
        var query = box.query()
            .`in`(
                OBCaltavioContent_.contentType,
                types.map { it.name }.toTypedArray(),
                QueryBuilder.StringOrder.CASE_INSENSITIVE,
            )

        if (!includeSoftDeleted) {
            query = query
                .and()
                .equal(OBCaltavioContent_.removed, false)
        }

        return query.build()
            .find()
            .map { it.toModel() }
    }

    override fun findAllShared(
        includeSoftDeleted: Boolean
    ): List<CaltavioContent> {
        val query = box.query()
            .equal(OBCaltavioContent_.shared, true)

        // The result of and() is not reassigned here, which works because the ObjectBox query
        // builder is changed in place by each condition call.
        if (!includeSoftDeleted) {
            query.and()
                .equal(OBCaltavioContent_.removed, false)
        }

        return query
            .build()
            .find()
            .map { it.toModel() }
    }

    /**
     * All conditions are joined with and: a row must match one of the type names and be shared,
     * and unless includeSoftDeleted is true it must also not be removed.
     */
    override fun findAllShared(
        types: Array<CaltavioContentType>,
        includeSoftDeleted: Boolean
    ): List<CaltavioContent> {
        var query = box.query()
            .`in`(
                OBCaltavioContent_.contentType,
                types.map { it.name }.toTypedArray(),
                QueryBuilder.StringOrder.CASE_INSENSITIVE,
            )
            .and()
            .equal(OBCaltavioContent_.shared, true)

        if (!includeSoftDeleted) {
            query = query
                .and()
                .equal(OBCaltavioContent_.removed, false)
        }

        return query.build()
            .find()
            .map { it.toModel() }
    }

    /**
     * Ids are compared ignoring case and no removed filter is applied, so soft-deleted rows are
     * returned too, and ids with no stored row are simply absent from the result.
     */
    override fun findByIds(vararg ids: String): List<CaltavioContent> {
        return box.query()
            .`in`(
                OBCaltavioContent_.id,
                ids,
                QueryBuilder.StringOrder.CASE_INSENSITIVE,
            )
            .build()
            .find()
            .map { it.toModel() }
    }

    /**
     * The name only has to contain partialName in any case, so "an" matches both "Plan" and
     * "ANNA", but only among rows of the one given type.
     */
    override fun searchInName(
        type: CaltavioContentType,
        partialName: String,
        includeSoftDeleted: Boolean
    ): List<CaltavioContent> {
        var query = box.query()
            .equal(OBCaltavioContent_.contentType, type.name, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .and()
            .contains(OBCaltavioContent_.name, partialName, QueryBuilder.StringOrder.CASE_INSENSITIVE)

        if (!includeSoftDeleted) {
            query = query
                .and()
                .equal(OBCaltavioContent_.removed, false)
        }

        return query.build()
            .find()
            .map { it.toModel() }
    }
}
