package org.caltavio.data.remote.api.url

/**
 * Declared non-null, so every implementation must always return a String.
 */
interface BaseURLProvider {

    /**
     * Expose the base URL in use
     */
    val baseURL: String
}
