/*
 * Assembles the singleton data graph from the local and remote modules. Context, KeyValueStorage
 * and DeviceIdService are used by those modules but never provided by them, so they come from the
 * common component passed to create.
 */
package org.caltavio.android.data.inject

import dagger.Component

import javax.inject.Singleton

import org.caltavio.android.common.inject.CommonComponentContract

@Singleton
@Component(
  dependencies = [CommonComponentContract::class],
  modules = [
    LocalDataSourceBindingsModule::class,
    RemoteDataModule::class,
  ],
)
interface DataComponent : DataComponentContract {

  @Component.Factory
  interface Factory {
    fun create(commonComponent: CommonComponentContract): DataComponent
  }
}
