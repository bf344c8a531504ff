/*
 * Dagger factory that builds AttachmentsBox from a BoxStore and a DispatcherProvider. get() asks
 * both providers for a value on every call and builds a new box from them, so sharing depends on
 * how those providers are bound; create wraps providers, and newInstance builds directly from
 * ready values.
 */
package org.caltavio.data.local.objectbox.android.datasource;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

import org.caltavio.common.async.DispatcherProvider;

public final class AttachmentsBox_Factory implements Factory<AttachmentsBox> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DispatcherProvider> dispatcherProvider;

  public AttachmentsBox_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DispatcherProvider> dispatcherProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AttachmentsBox get() {
    return newInstance(boxStoreProvider.get(), dispatcherProvider.get());
  }

  public static AttachmentsBox_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DispatcherProvider> dispatcherProvider) {
    return new AttachmentsBox_Factory(boxStoreProvider, dispatcherProvider);
  }

  public static AttachmentsBox newInstance(BoxStore boxStore,
      DispatcherProvider dispatcherProvider) {
    return new AttachmentsBox(boxStore, dispatcherProvider);
  }
}
