/*
 * Builds BridgeMessageBox objects from a BoxStore and a MessageMapper, both obtained through
 * providers at call time. get() resolves the two providers and forwards the results to
 * newInstance, which calls the constructor; create simply wraps the factory's constructor.
 */
package org.caltavio.data.local.objectbox.android.datasource.bridge;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

import org.caltavio.data.local.objectbox.android.mapper.MessageMapper;

public final class BridgeMessageBox_Factory implements Factory<BridgeMessageBox> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<MessageMapper> mapperProvider;

  public BridgeMessageBox_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<MessageMapper> mapperProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public BridgeMessageBox get() {
    // The store is fetched before the mapper, and a fresh BridgeMessageBox is returned on every
    // call.
    return newInstance(boxStoreProvider.get(), mapperProvider.get());
  }

  public static BridgeMessageBox_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<MessageMapper> mapperProvider) {
    return new BridgeMessageBox_Factory(boxStoreProvider, mapperProvider);
  }

  public static BridgeMessageBox newInstance(BoxStore boxStore, MessageMapper mapper) {
    return new BridgeMessageBox(boxStore, mapper);
  }
}
