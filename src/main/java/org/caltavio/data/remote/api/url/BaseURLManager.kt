package org.caltavio.data.remote.api.url

/**
 * Extends BaseURLProvider, so code that only reads the URL can depend on the narrower type.
 */
interface BaseURLManager: BaseURLProvider {

    /**
     * Method to change the base URL
     */
    fun changeBaseUrl(baseUrl: String)

    /**
     * Method to reset the base URL to default
     */
    fun resetBaseUrl()

    /**
     * Return true if the current base url used is the default one
     */
    val isDefaultUrl: Boolean
}
