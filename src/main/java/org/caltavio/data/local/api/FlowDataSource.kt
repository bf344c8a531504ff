package org.caltavio.data.local.api

import kotlinx.coroutines.flow.Flow

/**
 * This data source allows us to retrieve data from a Flow and send it back to listeners upon stream
 * subscription.
 */
interface FlowDataSource<T> {

  /**
   * Returns all records from the store.
   *
   * @return The records
   */
  fun all(): Flow<List<T>>

  /**
   * Retrieves a single record from the store.
   *
   * @param id ID of the record to be found
   *
   * @return The record found
   */
  fun byId(id: String): Flow<T>
}
