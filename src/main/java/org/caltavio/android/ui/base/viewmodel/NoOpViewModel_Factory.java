/*
 * Dagger factory that builds a new NoOpViewModel on every get(), while create() returns one shared
 * factory held in a holder class that is loaded on first use.
 */
package org.caltavio.android.ui.base.viewmodel;

import dagger.internal.Factory;

public final class NoOpViewModel_Factory implements Factory<NoOpViewModel> {
    @Override
    public NoOpViewModel get() {
        return newInstance();
    }

    public static NoOpViewModel_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static NoOpViewModel newInstance() {
        return new NoOpViewModel();
    }

    private static final class InstanceHolder {
        private static final NoOpViewModel_Factory INSTANCE = new NoOpViewModel_Factory();
    }
}
