/*
 * Supplies the base URL objects and pulls in the auth and Apollo modules, so including this one
 * module brings all of those remote bindings into a component.
 */
package org.caltavio.android.data.inject

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import org.caltavio.android.remote.url.DefaultBaseURLManager
import org.caltavio.common.kvstore.api.KeyValueStorage
import org.caltavio.data.remote.api.url.BaseURLManager
import org.caltavio.data.remote.api.url.BaseURLProvider

@Module(
  includes = [
    AuthModule::class,
    ApolloGraphQLModule::class,
  ]
)
class RemoteDataModule {

  /**
   * Returns the manager unchanged, so both interfaces share one DefaultBaseURLManager.
   */
  @Singleton
  @Provides
  fun provideBaseURLProvider(
    urlManager: BaseURLManager,
  ): BaseURLProvider = urlManager

  @Singleton
  @Provides
  fun provideBaseURLManager(
    keyValueStorage: KeyValueStorage
  ): BaseURLManager = DefaultBaseURLManager(keyValueStorage)

}
