/*
 * Boolean helpers that read networkType once per call. Each type check is a plain equality test,
 * so a null type makes all three type checks false, and isConnected reports false.
 */
package org.caltavio.android.common.network.api

fun ConnectivityProvider.isConnected(): Boolean {
    return networkType != null
}

fun ConnectivityProvider.hasWifiNetwork(): Boolean {
    return hasNetworkType(NetworkType.WIFI)
}

fun ConnectivityProvider.hasMobileNetwork(): Boolean {
    return hasNetworkType(NetworkType.MOBILE)
}

fun ConnectivityProvider.hasOtherNetwork(): Boolean {
    return hasNetworkType(NetworkType.OTHER)
}

private fun ConnectivityProvider.hasNetworkType(networkType: NetworkType): Boolean {
    return this.networkType == networkType
}
