/*
 * Constructs BridgeChatRoomBox objects from two dependencies, a BoxStore and a ChatRoomMapper. The
 * factory only stores the providers and fetches nothing until get() runs; get() then passes both
 * values through newInstance to the constructor.
 */
package org.caltavio.data.local.objectbox.android.datasource.bridge;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

import org.caltavio.data.local.objectbox.android.mapper.ChatRoomMapper;

public final class BridgeChatRoomBox_Factory implements Factory<BridgeChatRoomBox> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<ChatRoomMapper> mapperProvider;

  public BridgeChatRoomBox_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<ChatRoomMapper> mapperProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public BridgeChatRoomBox get() {
    // Java evaluates arguments left to right, so the BoxStore provider is queried before the
    // mapper provider, and a new BridgeChatRoomBox is built on each call.
    return newInstance(boxStoreProvider.get(), mapperProvider.get());
  }

  public static BridgeChatRoomBox_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<ChatRoomMapper> mapperProvider) {
    return new BridgeChatRoomBox_Factory(boxStoreProvider, mapperProvider);
  }

  public static BridgeChatRoomBox newInstance(BoxStore boxStore, ChatRoomMapper mapper) {
    return new BridgeChatRoomBox(boxStore, mapper);
  }
}
