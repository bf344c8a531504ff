/*
 * Dagger factory for FileOpensBox: create wraps a BoxStore provider and a DispatcherProvider
 * provider, and get() resolves both on each call before building a box.
 */
package org.caltavio.data.local.objectbox.android.datasource;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

import org.caltavio.common.async.DispatcherProvider;

public final class FileOpensBox_Factory implements Factory<FileOpensBox> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DispatcherProvider> dispatcherProvider;

  public FileOpensBox_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DispatcherProvider> dispatcherProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public FileOpensBox get() {
    return newInstance(boxStoreProvider.get(), dispatcherProvider.get());
  }

  public static FileOpensBox_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DispatcherProvider> dispatcherProvider) {
    return new FileOpensBox_Factory(boxStoreProvider, dispatcherProvider);
  }

  /**
   * Builds a new FileOpensBox straight from the given values with no provider involved, which is
   * also the step get() ends in.
   */
  public static FileOpensBox newInstance(BoxStore boxStore, DispatcherProvider dispatcherProvider) {
    return new FileOpensBox(boxStore, dispatcherProvider);
  }
}
