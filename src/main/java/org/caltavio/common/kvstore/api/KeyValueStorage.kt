/*
 * String store by key: check presence, read with either null or a given default when the key is
 * missing, write, and remove.
 */
package org.caltavio.common.kvstore.api

/**
 * Persistent string store keyed by name.
 */
interface KeyValueStorage {
    fun contains(key: String): Boolean
    fun getString(key: String): String?
    fun getString(key: String, defaultValue: String): String
    fun putString(key: String, value: String)
    fun remove(key: String)
}
