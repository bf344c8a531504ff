package org.caltavio.data.local.objectbox.android.datasource

import io.objectbox.Box
import io.objectbox.Property
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import org.caltavio.common.async.DispatcherProvider
import org.caltavio.data.local.api.LocalDataSource
import org.caltavio.data.local.api.RecordNotFoundException
import org.caltavio.data.local.objectbox.android.mapper.Mapper
import org.caltavio.data.local.objectbox.android.model.OBModelId
import org.caltavio.data.model.CaltavioModelId

/**
 * Common datasource base class
 */
abstract class AbstractBox<Model, OBModel> constructor(
    /**
     * @see Box
     */
    protected val box: Box<OBModel>,

    /**
     * @see Mapper
     */
    private val mapper: Mapper<Model, OBModel>,

    /**
     * @see DispatcherProvider
     */
    dispatcher: DispatcherProvider,
) : LocalDataSource<Model>
    where OBModel : Any, Model : CaltavioModelId, OBModel : OBModelId {
    private val dispatcherProvider = dispatcher
    /**
     * Property with objectbox record ID
     */
    protected abstract val idProperty: Property<OBModel>

    /**
     * Returns count of records in the repository
     *
     * @return count
     */
    override suspend fun count(): Long =
        withContext(dispatcherProvider.io) { box.query().build().count() }


    /**
     * Returns all records in the repository
     *
     * @return records
     */
    override suspend fun findAll(): List<Model> =
        withContext(dispatcherProvider.io) { box.query().build().find().map { it.toModel() } }

    /**
     * Returns specific record matching [id]
     *
     * @param id id
     * @return specific record
     * @throws RecordNotFoundException when [OBModel] with specified [id] not found
     */
    override suspend fun findById(id: String): Model =
        withContext(dispatcherProvider.io) {
            queryBuilderById(id).build().findFirst()?.toModel()
                ?: throw RecordNotFoundException("No ${idProperty.entity.dbName} with id=$id found")
        }


    /**
     * Remove specific [records]
     */
    override suspend fun remove(records: Collection<Model>) {
        // An empty collection has nothing to remove, so the dispatcher switch and the query are
        // skipped.
        if (records.isNotEmpty()) {
            withContext(dispatcherProvider.io) {
                box.query().`in`(
                    idProperty,
                    records.map { it.id }.toTypedArray(),
                    QueryBuilder.StringOrder.CASE_SENSITIVE
                ).build().remove()
            }
        }
    }

    /**
     * Remove specific [record]
     */
    override suspend fun remove(record: Model) {
        withContext(dispatcherProvider.io) {
            // If no record matches, nothing is removed and no exception is thrown.
            queryBuilderById(record.id).build().remove()
        }
    }

    /**
     * Removes all records
     */
    override suspend fun removeAll() {
        withContext(dispatcherProvider.io) {
            box.removeAll()
        }
    }

    /**
     * Save or update records
     */
    override suspend fun saveOrUpdate(records: Collection<Model>) {
        // An empty collection has nothing to store, so no transaction is opened.
        if (records.isNotEmpty()) {
            withContext(dispatcherProvider.io) {
                // The id lookup and the put share one transaction, so a record stored by another
                // writer between the two steps cannot end up as a second object with the same id.
                box.store.runInTx {
                    // Existing records by their id, to reuse their object ids
                    val existing = box.query().`in`(
                        idProperty,
                        records.map { it.id }.toTypedArray(),
                        QueryBuilder.StringOrder.CASE_SENSITIVE
                    ).build().find().associateBy { it.id }
                    box.put(
                        records.map {
                            // Reusing the stored object id makes put update the existing object;
                            // records not found get 0, which ObjectBox treats as a new object to
                            // insert.
                            it.toOBModel(existing[it.id]?.oid)
                        }
                    )
                }
            }
        }
    }

    /**
     * Save or update single [record]
     */
    override suspend fun saveOrUpdate(record: Model) {
        withContext(dispatcherProvider.io) {
            box.store.runInTx {
                // Lookup and put run in one transaction for the same reason as the collection
                // overload.
                box.put(
                    record.toOBModel(
                        queryBuilderById(record.id).build().findFirst()?.oid
                    )
                )
            }
        }
    }

    /**
     * Emits collections of all records every time repository is changed
     */
    override fun all(): Flow<List<Model>> {
        // One query is built and reused for every emission.
        val query = box.query().build()
        return createFlowFromQuery(query).map { list -> list.map { it.toModel() } }
    }

    /**
     * Emits specific record every time repository is changed
     */
    override fun byId(id: String): Flow<Model> =
        createFlowFromQuery(queryBuilderById(id).build())
            .flatMapConcat {
                // An empty result emits nothing, so the flow stays silent until a matching record
                // exists.
                it.map { it.toModel() }.asFlow() // Map List<*> to Flow
            }

    /**
     * Access object id. Returns 0 if [id] not found
     */
    fun findOid(id: String): Long =
        queryBuilderById(id).build().findIds().firstOrNull() ?: 0L

    /**
     * Create a [Flow] from [Query]
     */
    protected fun createFlowFromQuery(query: Query<OBModel>): Flow<List<OBModel>> =
        channelFlow {
            // The observer receives the current result on subscribe and again after each change to
            // the box.
            val subscription = query.subscribe().observer {
                // Results arriving after the channel has closed, but before the subscription is
                // cancelled, are dropped.
                if (!isClosedForSend) trySend(it)
            }

            // Cancelling when the collector stops keeps the observer from firing into a closed
            // channel.
            awaitClose { subscription.cancel() }
        }

    /**
     * Create query builder matching records with the given [id]
     */
    protected fun queryBuilderById(id: String): QueryBuilder<OBModel> =
        box.query()
            .equal(
                idProperty,
                id,
                QueryBuilder.StringOrder.CASE_SENSITIVE
            )

    /**
     * Map [Model] to [OBModel]
     *
     * Useful to reuse [mapper] to other methods
     */
    protected fun Model.toOBModel(localId: Long?): OBModel = mapper.mapModelToOBModel(
        model = this,
        localId = localId ?: 0L
    )

    /**
     * Map [OBModel] to [Model]
     *
     * Useful to reuse [mapper] to other methods
     */
    protected fun OBModel.toModel(): Model = mapper.mapOBModelToModel(this)
}
