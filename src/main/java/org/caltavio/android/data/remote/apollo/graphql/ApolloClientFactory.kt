/*
 * Hands out a cached Apollo client that runs on the shared OkHttp client and targets the
 * provider's base URL with "/graphql" appended.
 */
package org.caltavio.android.data.remote.apollo.graphql

import com.apollographql.apollo.ApolloClient
import okhttp3.OkHttpClient
import org.caltavio.data.remote.api.url.BaseURLProvider

class ApolloClientFactory(
    private val baseUrlProvider: BaseURLProvider,
    private val okHttpClient: OkHttpClient
) {
    private var apolloClient: ApolloClient? = null
    /**
     * Holds the base URL the cached client was built with. It starts empty, so the null check on
     * the client, not this value, forces the first build.
     */
    private var baseURL: String = ""

    fun apolloClient(): ApolloClient {
        val baseURL = baseUrlProvider.baseURL

        // Rebuild the client whenever the base URL has changed
        if (apolloClient == null || baseURL != this.baseURL) {
            this.baseURL = baseURL
            apolloClient = ApolloClient.builder()
                .okHttpClient(okHttpClient)
                .serverUrl(this.baseURL + "/graphql")
                .build()
        }
        return requireNotNull(apolloClient)
    }
}
