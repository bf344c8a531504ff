/*
 * Declares calls that track a screen view or an item selection by string identifiers.
 */
package org.eltador.android.common.analytics.api

interface Analytics {

    fun track(screenName: String)

    fun trackItemSelection(origin: String, contentType: String, itemId: String)
}
