/*
 * Dagger factory for ContactsBox, holding providers for a BoxStore and a DispatcherProvider. Each
 * get() resolves both providers afresh and returns a new ContactsBox via newInstance, the static
 * path that takes ready values and skips the providers. create builds the factory itself; reuse of
 * the store across boxes is up to the provider behind it.
 */
package org.caltavio.data.local.objectbox.android.datasource;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

import org.caltavio.common.async.DispatcherProvider;

public final class ContactsBox_Factory implements Factory<ContactsBox> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DispatcherProvider> dispatcherProvider;

  public ContactsBox_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DispatcherProvider> dispatcherProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public ContactsBox get() {
    return newInstance(boxStoreProvider.get(), dispatcherProvider.get());
  }

  public static ContactsBox_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DispatcherProvider> dispatcherProvider) {
    return new ContactsBox_Factory(boxStoreProvider, dispatcherProvider);
  }

  public static ContactsBox newInstance(BoxStore boxStore, DispatcherProvider dispatcherProvider) {
    return new ContactsBox(boxStore, dispatcherProvider);
  }
}
