/*
 * Generic blocking persistence contract that the Bridge data sources extend, giving typed save,
 * update, lookup, count and removal for one record type.
 */
package org.caltavio.data.local.api.bridge

/**
 * Old data source contract. New services should instead inherit from [LocalDataSource]
 */
@Deprecated("Use LocalDataSource<T>. This uses blocking methods and should be avoided.")
interface SynchronousLocalDataSource<T> {

    fun save(
        record: T,
    )

    fun saveAll(
        records: Collection<T>,
    )

    fun updateAll(
        records: Collection<T>
    )

    /**
     * Both the id and the result are nullable, so callers need not check the id first but must
     * handle a null record.
     */
    fun findById(
        id: String?,
    ): T?

    @Deprecated(message = "Use findById(id). A findByIdList should not exist as it violates the intrinsic uniqueness of an id.")
    fun findByIdList(
        id: String,
    ): List<T>

    fun findAll(): List<T>

    fun count(
    ): Long

    fun removeAll(
    )

    fun remove(
        record: T
    )

    fun remove(
        records: List<T>
    )
}
