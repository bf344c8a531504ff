/*
 * Supplies BridgeCaltavioContentBox objects through the Factory interface. get() resolves the
 * BoxStore when it is called rather than when the factory is built, then delegates to newInstance.
 */
package org.caltavio.data.local.objectbox.android.datasource.bridge;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

/**
 * Builds BridgeCaltavioContentBox instances from a BoxStore provider.
 */
public final class BridgeCaltavioContentBox_Factory implements Factory<BridgeCaltavioContentBox> {
  private final Provider<BoxStore> boxStoreProvider;

  public BridgeCaltavioContentBox_Factory(Provider<BoxStore> boxStoreProvider) {
    this.boxStoreProvider = boxStoreProvider;
  }

  @Override
  public BridgeCaltavioContentBox get() {
    // A fresh box is constructed on every call; newInstance can also be called directly when a
    // BoxStore is already in hand.
    return newInstance(boxStoreProvider.get());
  }

  public static BridgeCaltavioContentBox_Factory create(Provider<BoxStore> boxStoreProvider) {
    return new BridgeCaltavioContentBox_Factory(boxStoreProvider);
  }

  public static BridgeCaltavioContentBox newInstance(BoxStore boxStore) {
    return new BridgeCaltavioContentBox(boxStore);
  }
}
