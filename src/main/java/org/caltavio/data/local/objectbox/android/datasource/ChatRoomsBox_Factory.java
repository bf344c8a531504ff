/*
 * Dagger factory for ChatRoomsBox, which takes a ChatRoomMapper between its BoxStore and its
 * DispatcherProvider. get() asks each of the three providers on every call and passes the results
 * to newInstance, which builds a new box; create wraps the providers.
 */
package org.caltavio.data.local.objectbox.android.datasource;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

import org.caltavio.common.async.DispatcherProvider;
import org.caltavio.data.local.objectbox.android.mapper.ChatRoomMapper;

public final class ChatRoomsBox_Factory implements Factory<ChatRoomsBox> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<ChatRoomMapper> mapperProvider;

  private final Provider<DispatcherProvider> dispatcherProvider;

  public ChatRoomsBox_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<ChatRoomMapper> mapperProvider, Provider<DispatcherProvider> dispatcherProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.mapperProvider = mapperProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public ChatRoomsBox get() {
    // Arguments go in the order store, mapper, dispatcher, matching the ChatRoomsBox constructor;
    // whether any of them is shared depends on its provider's binding.
    return newInstance(boxStoreProvider.get(), mapperProvider.get(), dispatcherProvider.get());
  }

  public static ChatRoomsBox_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<ChatRoomMapper> mapperProvider, Provider<DispatcherProvider> dispatcherProvider) {
    return new ChatRoomsBox_Factory(boxStoreProvider, mapperProvider, dispatcherProvider);
  }

  public static ChatRoomsBox newInstance(BoxStore boxStore, ChatRoomMapper mapper,
      DispatcherProvider dispatcherProvider) {
    return new ChatRoomsBox(boxStore, mapper, dispatcherProvider);
  }
}
