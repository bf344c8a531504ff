/*
 * Dagger singleton component built from a CommonModule instance, which its factory receives,
 * exposing the shared services declared in CommonComponentContract.
 */
package org.caltavio.android.common.inject

import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [CommonModule::class])
interface CommonComponent : CommonComponentContract {

    @Component.Factory
    interface Factory {
        fun create(
            module: CommonModule
        ): CommonComponent
    }
}
