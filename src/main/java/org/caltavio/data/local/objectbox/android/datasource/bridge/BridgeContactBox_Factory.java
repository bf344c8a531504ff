/*
 * Wraps a BoxStore provider so BridgeContactBox instances can be built on request. get() resolves
 * the store only when called and hands it to newInstance, so each call returns a separate box
 * built around whatever store the provider yields.
 */
package org.caltavio.data.local.objectbox.android.datasource.bridge;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class BridgeContactBox_Factory implements Factory<BridgeContactBox> {
  private final Provider<BoxStore> boxStoreProvider;

  public BridgeContactBox_Factory(Provider<BoxStore> boxStoreProvider) {
    this.boxStoreProvider = boxStoreProvider;
  }

  @Override
  public BridgeContactBox get() {
    return newInstance(boxStoreProvider.get());
  }

  public static BridgeContactBox_Factory create(Provider<BoxStore> boxStoreProvider) {
    return new BridgeContactBox_Factory(boxStoreProvider);
  }

  public static BridgeContactBox newInstance(BoxStore boxStore) {
    return new BridgeContactBox(boxStore);
  }
}
