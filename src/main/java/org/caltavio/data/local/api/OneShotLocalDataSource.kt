package org.caltavio.data.local.api

/**
 * This data source allows us to retrieve data and send it back to listeners only once and does not
 * echo data changes.
 */
interface OneShotLocalDataSource<T> {

  /**
   * Saves or updates a record.
   *
   * @param record Record to be saved or updated
   */
  suspend fun saveOrUpdate(record: T)

  /**
   * Saves or updates multiple records.
   *
   * @param records List of records to be saved or updated
   */
  suspend fun saveOrUpdate(records: Collection<T>)

  /**
   * Removes a record.
   *
   * @param record Record to be removed
   */
  suspend fun remove(record: T)

  /**
   * Removes multiple records.
   *
   * @param records Records to be removed
   */
  suspend fun remove(records: Collection<T>)

  /**
   * Removes all records from store.
   */
  suspend fun removeAll()

  /**
   * Count of all records from the store.
   *
   * @return Count of the records
   */
  suspend fun count(): Long

  /**
   * Returns all records from the store.
   *
   * @return All records
   */
  suspend fun findAll(): List<T>

  /**
   * Retrieves a single record from the store.
   *
   * @param id ID of the record to be found
   *
   * @return The record found
   *
   * @throws RecordNotFoundException If the record wasn't found in the store
   */
  @Throws(RecordNotFoundException::class)
  suspend fun findById(id: String): T
}
