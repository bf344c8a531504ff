/*
 * Supplies BridgeFolderContentBox objects built from a BoxStore. Holding a provider rather than
 * the store defers obtaining the store until get() runs, so the factory can exist before the store
 * is available. Every get() then constructs a new box through newInstance.
 */
package org.caltavio.data.local.objectbox.android.datasource.bridge;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class BridgeFolderContentBox_Factory implements Factory<BridgeFolderContentBox> {
  private final Provider<BoxStore> boxStoreProvider;

  public BridgeFolderContentBox_Factory(Provider<BoxStore> boxStoreProvider) {
    this.boxStoreProvider = boxStoreProvider;
  }

  @Override
  public BridgeFolderContentBox get() {
    return newInstance(boxStoreProvider.get());
  }

  public static BridgeFolderContentBox_Factory create(Provider<BoxStore> boxStoreProvider) {
    return new BridgeFolderContentBox_Factory(boxStoreProvider);
  }

  public static BridgeFolderContentBox newInstance(BoxStore boxStore) {
    return new BridgeFolderContentBox(boxStore);
  }
}
