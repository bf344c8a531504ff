/*
 * Lists the shared dependencies that CommonComponent exposes to other code: context, coroutine
 * dispatchers, key-value storage, device id and connectivity state.
 */
package org.caltavio.android.common.inject

import android.content.Context
import org.caltavio.android.common.network.api.ConnectivityProvider
import org.caltavio.common.async.DispatcherProvider
import org.caltavio.common.device.api.DeviceIdService
import org.caltavio.common.kvstore.api.KeyValueStorage

interface CommonComponentContract {

    /**
     * CommonModule binds this to the application context rather than the Context it was built
     * with.
     */
    val context: Context

    val dispatcherProvider: DispatcherProvider

    val keyValueStorage: KeyValueStorage

    val deviceIdService: DeviceIdService

    val connectivityProvider: ConnectivityProvider
}
