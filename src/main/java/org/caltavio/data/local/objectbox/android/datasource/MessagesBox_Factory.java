/*
 * Dagger factory for MessagesBox, which takes a MessageMapper between its BoxStore and
 * DispatcherProvider. create and the constructor only keep the three providers; get() resolves
 * them on each call and passes the values to newInstance, which builds a new box.
 */
package org.caltavio.data.local.objectbox.android.datasource;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

import org.caltavio.common.async.DispatcherProvider;
import org.caltavio.data.local.objectbox.android.mapper.MessageMapper;

public final class MessagesBox_Factory implements Factory<MessagesBox> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<MessageMapper> mapperProvider;

  private final Provider<DispatcherProvider> dispatcherProvider;

  public MessagesBox_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<MessageMapper> mapperProvider, Provider<DispatcherProvider> dispatcherProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.mapperProvider = mapperProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public MessagesBox get() {
    // Resolution order is store, mapper, dispatcher; whether a later call sees the same store or
    // mapper depends on how those providers are bound.
    return newInstance(boxStoreProvider.get(), mapperProvider.get(), dispatcherProvider.get());
  }

  public static MessagesBox_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<MessageMapper> mapperProvider, Provider<DispatcherProvider> dispatcherProvider) {
    return new MessagesBox_Factory(boxStoreProvider, mapperProvider, dispatcherProvider);
  }

  public static MessagesBox newInstance(BoxStore boxStore, MessageMapper mapper,
      DispatcherProvider dispatcherProvider) {
    return new MessagesBox(boxStore, mapper, dispatcherProvider);
  }
}
