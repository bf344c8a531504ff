/*
 * Dagger module that builds the shared services from one Context given at construction. Storage,
 * device id service and connectivity provider are @Singleton, so a component creates each only
 * once. The context, dispatcher provider and UUID generator are unscoped, so each injection gets a
 * fresh provider call. The device id service is wired from the generator and the singleton storage
 * binding, so ids are read from and written to the same storage instance.
 */
package org.caltavio.android.common.inject

import android.content.Context
import android.os.Build
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import org.caltavio.android.common.device.core.DefaultDeviceIdService
import org.caltavio.android.common.device.core.DefaultUuidGenerator
import org.caltavio.android.common.kvstore.core.DefaultKeyValueStorage
import org.caltavio.android.common.network.DefaultConnectivityProvider
import org.caltavio.android.common.network.PreNougatConnectivityProvider
import org.caltavio.android.common.network.api.ConnectivityProvider
import org.caltavio.common.async.DefaultDispatcherProvider
import org.caltavio.common.async.DispatcherProvider
import org.caltavio.common.device.api.DeviceIdService
import org.caltavio.common.device.api.UuidGenerator
import org.caltavio.common.kvstore.api.KeyValueStorage

@Module
class CommonModule(
    private val context: Context
) {

    @Provides
    internal fun provideContext(): Context {
        // Handing out the application context keeps singletons that hold it from retaining an
        // Activity.
        return context.applicationContext
    }

    @Provides
    internal fun provideDispatcherProvider(): DispatcherProvider {
        return DefaultDispatcherProvider()
    }

    @Provides
    @Singleton
    internal fun provideKeyValueStorage(): KeyValueStorage {
        return DefaultKeyValueStorage(context)
    }

    @Provides
    internal fun provideUUidGenerator(): UuidGenerator {
        return DefaultUuidGenerator()
    }

    @Provides
    @Singleton
    internal fun provideDeviceIdService(
        uuidGenerator: UuidGenerator, keyValueStorage: KeyValueStorage
    ): DeviceIdService {
        return DefaultDeviceIdService(uuidGenerator, keyValueStorage)
    }

    @Provides
    @Singleton
    internal fun provideConnectivityProvider(
        context: Context
    ): ConnectivityProvider {
        // API 24 is Nougat, the level that added registerDefaultNetworkCallback; older devices get
        // the provider that tracks internet-capable networks without validation.
        return if (Build.VERSION.SDK_INT >= 24) {
            DefaultConnectivityProvider(context)
        } else {
            PreNougatConnectivityProvider(context)
        }
    }
}
