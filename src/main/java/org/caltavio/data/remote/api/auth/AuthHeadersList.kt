package org.caltavio.data.remote.api.auth

/**
 * Interface for a list of headers useful in order for a request network be authenticated to the server
 */

interface AuthHeadersList {
    /**
     * This is a list, not a map, so the same header name may appear more than once.
     */
    val authHeaders: List<AuthHeader>
}
