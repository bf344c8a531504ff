/*
 * Produces BridgePendingSyncActionBox instances by resolving a BoxStore from its provider inside
 * get() and passing it to newInstance. The provider is kept rather than the store, so the store is
 * looked up on each call, and no box is kept between calls.
 */
package org.caltavio.data.local.objectbox.android.datasource.bridge;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class BridgePendingSyncActionBox_Factory implements Factory<BridgePendingSyncActionBox> {
  private final Provider<BoxStore> boxStoreProvider;

  public BridgePendingSyncActionBox_Factory(Provider<BoxStore> boxStoreProvider) {
    this.boxStoreProvider = boxStoreProvider;
  }

  @Override
  public BridgePendingSyncActionBox get() {
    return newInstance(boxStoreProvider.get());
  }

  public static BridgePendingSyncActionBox_Factory create(Provider<BoxStore> boxStoreProvider) {
    return new BridgePendingSyncActionBox_Factory(boxStoreProvider);
  }

  public static BridgePendingSyncActionBox newInstance(BoxStore boxStore) {
    return new BridgePendingSyncActionBox(boxStore);
  }
}
