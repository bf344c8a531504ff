/*
 * Deprecated module that satisfies every ViewModelProvider.Factory request with ViewModelFactory.
 */
package org.caltavio.android.inject.modules;

import androidx.lifecycle.ViewModelProvider;

import dagger.Binds;
import dagger.Module;

import org.caltavio.android.common.vm.ViewModelFactory;

@Module
@Deprecated
public abstract class ViewModelFactoryModule {

    /**
     * ViewModelFactory must itself be obtainable from the graph.
     */
    @Binds
    abstract ViewModelProvider.Factory bindViewModelFactory(ViewModelFactory viewModelFactory);

}
