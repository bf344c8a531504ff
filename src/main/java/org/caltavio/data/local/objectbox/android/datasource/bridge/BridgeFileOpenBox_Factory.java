/*
 * Creates BridgeFileOpenBox instances for Dagger injection. The factory holds only a BoxStore
 * provider, and get() resolves it and calls the box constructor through newInstance. No instance
 * is cached here, so repeated get() calls return distinct boxes.
 */
package org.caltavio.data.local.objectbox.android.datasource.bridge;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class BridgeFileOpenBox_Factory implements Factory<BridgeFileOpenBox> {
  private final Provider<BoxStore> boxStoreProvider;

  public BridgeFileOpenBox_Factory(Provider<BoxStore> boxStoreProvider) {
    this.boxStoreProvider = boxStoreProvider;
  }

  @Override
  public BridgeFileOpenBox get() {
    return newInstance(boxStoreProvider.get());
  }

  public static BridgeFileOpenBox_Factory create(Provider<BoxStore> boxStoreProvider) {
    return new BridgeFileOpenBox_Factory(boxStoreProvider);
  }

  public static BridgeFileOpenBox newInstance(BoxStore boxStore) {
    return new BridgeFileOpenBox(boxStore);
  }
}
