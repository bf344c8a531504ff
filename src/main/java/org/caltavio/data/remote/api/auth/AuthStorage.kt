package org.caltavio.data.remote.api.auth

/**
 * Interface for a storage of authentication information such as a token.
 * It also has querying capabilities about the storage, like checking for a stored token
 */
interface AuthStorage {
    fun saveToken(token: Token)
    /**
     * Null means no token is saved.
     */
    val token: Token?
    fun hasToken(): Boolean
    fun removeToken()
}
