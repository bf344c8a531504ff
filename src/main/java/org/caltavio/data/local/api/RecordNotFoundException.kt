package org.caltavio.data.local.api

/**
 * Thrown when a record looked up by id is not in the store.
 */
class RecordNotFoundException(message: String) : Exception(message)
