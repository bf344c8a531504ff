/*
 * Copies every header from the auth headers list onto each outgoing OkHttp request before passing
 * the request on, but leaves out an Authorization header whose value is empty.
 */
package org.caltavio.android.data.remote.apollo.graphql

import okhttp3.Interceptor
import okhttp3.Response
import org.caltavio.data.remote.api.auth.AuthHeadersList

class AuthorizationInterceptor(
    private val headersList: AuthHeadersList
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBuilder = request.newBuilder()

        headersList.authHeaders.forEach {

            // Only an empty Authorization header is dropped; other headers with empty values are
            // still added.
            if (it.name == "Authorization" && it.value.isEmpty()) {
                // Skip an empty Authorization header
            } else {
                requestBuilder.addHeader(it.name, it.value)
            }
        }

        val response = chain.proceed(requestBuilder.build())
        return response
    }
}
