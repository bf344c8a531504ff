/*
 * Lists the Koin definitions the app starts with: WebConfig, PushRepository and the connectivity
 * provider as one shared instance each, and three view models created per owner, their constructor
 * arguments resolved by type through get().
 */
@file:JvmName("AppModules")

package di

import config.WebConfig
import org.caltavio.android.common.network.DefaultConnectivityProvider
import org.caltavio.android.common.network.api.ConnectivityProvider
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import repository.PushRepository
import viewmodel.MainViewModel
import viewmodel.NoNetworkViewModel
import viewmodel.WebViewModel

val modules: List<Module> = listOf(
    module {
        single { WebConfig(androidContext()) }
        single { PushRepository(androidContext(), get()) }
        single<ConnectivityProvider> { DefaultConnectivityProvider(androidContext()) }
        viewModel { MainViewModel(get()) }
        viewModel { WebViewModel(get(), get()) }
        viewModel { NoNetworkViewModel(get()) }
    }
)
