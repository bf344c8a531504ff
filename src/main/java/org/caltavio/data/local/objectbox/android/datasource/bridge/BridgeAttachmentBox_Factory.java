/*
 * Builds a BridgeAttachmentBox on demand by taking a BoxStore from the held provider and passing
 * it to the constructor. Each get() call asks the provider again and constructs a new box, so
 * whether boxes share anything depends on what the provider returns.
 */
package org.caltavio.data.local.objectbox.android.datasource.bridge;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class BridgeAttachmentBox_Factory implements Factory<BridgeAttachmentBox> {
  private final Provider<BoxStore> boxStoreProvider;

  public BridgeAttachmentBox_Factory(Provider<BoxStore> boxStoreProvider) {
    this.boxStoreProvider = boxStoreProvider;
  }

  @Override
  public BridgeAttachmentBox get() {
    return newInstance(boxStoreProvider.get());
  }

  public static BridgeAttachmentBox_Factory create(Provider<BoxStore> boxStoreProvider) {
    return new BridgeAttachmentBox_Factory(boxStoreProvider);
  }

  public static BridgeAttachmentBox newInstance(BoxStore boxStore) {
    return new BridgeAttachmentBox(boxStore);
  }
}
