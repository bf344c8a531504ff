/*
 * Stores an overridable API base URL in key-value storage and falls back to the built-in default
 * when none is saved.
 */
package org.caltavio.android.remote.url

import org.caltavio.common.kvstore.api.KeyValueStorage
import org.caltavio.data.remote.api.url.BaseURLManager

class DefaultBaseURLManager(
    private val keyValueStorage: KeyValueStorage,
) : BaseURLManager {

    private companion object {
        @Deprecated("Use BuildConfig directly instead")
        const val DEFAULT_BASE_URL = "https://api.caltavio.org"

        @Deprecated("Use BuildConfig directly instead")
        const val EXTRA_BASE_URL = "caltavio.preference.api.base_url"
    }

    override val baseURL
        get() = keyValueStorage.getString(EXTRA_BASE_URL, DEFAULT_BASE_URL)

    /**
     * Compares by value, so a saved URL equal to the default also counts as default.
     */
    override val isDefaultUrl: Boolean
        get() = baseURL == DEFAULT_BASE_URL

    override fun changeBaseUrl(baseUrl: String) = keyValueStorage.putString(EXTRA_BASE_URL, baseUrl)

    /**
     * Writes the default explicitly instead of removing the stored key.
     */
    override fun resetBaseUrl() = changeBaseUrl(DEFAULT_BASE_URL)
}
