/*
 * Network kinds reported as the provider's type and inside Connected states.
 */
package org.caltavio.android.common.network.api

enum class NetworkType {

    WIFI, MOBILE, OTHER
}
