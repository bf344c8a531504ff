/*
 * Current network type, null when offline, and a flow of connectivity state changes.
 */
package org.caltavio.android.common.network.api

import kotlinx.coroutines.flow.Flow

interface ConnectivityProvider {
    val networkType: NetworkType?
    val state: Flow<NetworkState>
}
