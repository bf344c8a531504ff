/*
 * Produces a new BridgeConflictBox each time get() is called, fetching the BoxStore from the
 * provider at that moment. create and the constructor are interchangeable ways to build the
 * factory, and newInstance skips the provider for direct construction.
 */
package org.caltavio.data.local.objectbox.android.datasource.bridge;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class BridgeConflictBox_Factory implements Factory<BridgeConflictBox> {
  private final Provider<BoxStore> boxStoreProvider;

  public BridgeConflictBox_Factory(Provider<BoxStore> boxStoreProvider) {
    this.boxStoreProvider = boxStoreProvider;
  }

  @Override
  public BridgeConflictBox get() {
    return newInstance(boxStoreProvider.get());
  }

  public static BridgeConflictBox_Factory create(Provider<BoxStore> boxStoreProvider) {
    return new BridgeConflictBox_Factory(boxStoreProvider);
  }

  public static BridgeConflictBox newInstance(BoxStore boxStore) {
    return new BridgeConflictBox(boxStore);
  }
}
