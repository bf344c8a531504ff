/*
 * Builds the Authorization header as a Bearer value from the stored token, or an empty string when
 * storage has no token.
 */
package org.caltavio.android.remote.auth

import org.caltavio.data.remote.api.auth.AuthHeader
import org.caltavio.data.remote.api.auth.AuthStorage

class DefaultAuthorizationHeader(private val authStorage: AuthStorage) : AuthHeader {

    override val name = "Authorization"

    override val value: String
        get() = if (authStorage.hasToken()) "Bearer ${authStorage.token?.accessToken}" else ""
}
