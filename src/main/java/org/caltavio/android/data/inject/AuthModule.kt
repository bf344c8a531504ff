/*
 * Supplies the stored auth state and the header list that the HTTP client's interceptor sends. The
 * storage is one instance per component, but the header list is a new object on each injection,
 * built around that shared storage.
 */
package org.caltavio.android.data.inject

import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import org.caltavio.android.remote.auth.DefaultAuthStorage
import org.caltavio.android.remote.auth.DefaultAuthorizationHeader
import org.caltavio.android.remote.auth.DefaultXMBClientHeader
import org.caltavio.common.device.api.DeviceIdService
import org.caltavio.common.kvstore.api.KeyValueStorage
import org.caltavio.data.remote.api.auth.AuthHeader
import org.caltavio.data.remote.api.auth.AuthHeadersList
import org.caltavio.data.remote.api.auth.AuthStorage

@Module
class AuthModule {

  @Singleton
  @Provides
  internal fun provideAuthStorage(
    keyValueStorage: KeyValueStorage
  ): AuthStorage = DefaultAuthStorage(keyValueStorage)

  @Provides
  internal fun provideAuthHeaders(
    context: Context,
    deviceIdService: DeviceIdService,
    authStorage: AuthStorage,
  ): AuthHeadersList = object : AuthHeadersList {

    private val authorizationHeader = DefaultAuthorizationHeader(authStorage)
    private val xmbClientHeader = DefaultXMBClientHeader(context, deviceIdService)

    // This list is rebuilt on every read. A header whose value is empty at that moment is left
    // out, and it is included again once it has a value.
    override val authHeaders: List<AuthHeader>
      get() = listOf(
        authorizationHeader,
        xmbClientHeader,
      ).filter { it.value.isNotEmpty() }
  }
}
