/*
 * Keeps the auth token in key-value storage as one JSON string under a single key; saveToken
 * writes it with toJSON and token reads it back with parseToken.
 */
package org.caltavio.android.remote.auth

import org.caltavio.common.kvstore.api.KeyValueStorage
import org.caltavio.data.remote.api.auth.AuthStorage
import org.caltavio.data.remote.api.auth.Token

class DefaultAuthStorage(private val keyValueStorage: KeyValueStorage) : AuthStorage {
    companion object {
        const val PREF_TOKEN_CREDENTIALS = "caltavio.preferences.credentials"
    }

    /**
     * Null when the stored string is null, empty or cannot be parsed as a token.
     */
    override val token: Token?
        get() = keyValueStorage.getString(PREF_TOKEN_CREDENTIALS).parseToken()

    override fun hasToken(): Boolean = keyValueStorage.contains(PREF_TOKEN_CREDENTIALS)

    override fun removeToken() = keyValueStorage.remove(PREF_TOKEN_CREDENTIALS)

    override fun saveToken(token: Token) = keyValueStorage.putString(PREF_TOKEN_CREDENTIALS, token.toJSON().toString())
}
