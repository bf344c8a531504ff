package org.caltavio.data.remote.api.auth

/**
 * Interface for a header to add to a network request in order to be able to be authenticated.
 */
interface AuthHeader {
    val name: String
    val value: String
}
