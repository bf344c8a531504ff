/*
 * Dagger factory for ConflictsBox. get() asks the BoxStore and DispatcherProvider providers for a
 * value on each call and hands them to newInstance, which builds a new box; create wraps a pair of
 * providers into a factory. Whether boxes share a store depends on how the BoxStore provider is
 * bound.
 */
package org.caltavio.data.local.objectbox.android.datasource;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

import org.caltavio.common.async.DispatcherProvider;

public final class ConflictsBox_Factory implements Factory<ConflictsBox> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DispatcherProvider> dispatcherProvider;

  public ConflictsBox_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DispatcherProvider> dispatcherProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public ConflictsBox get() {
    return newInstance(boxStoreProvider.get(), dispatcherProvider.get());
  }

  public static ConflictsBox_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DispatcherProvider> dispatcherProvider) {
    return new ConflictsBox_Factory(boxStoreProvider, dispatcherProvider);
  }

  public static ConflictsBox newInstance(BoxStore boxStore, DispatcherProvider dispatcherProvider) {
    return new ConflictsBox(boxStore, dispatcherProvider);
  }
}
