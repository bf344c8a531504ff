/*
 * Produces a BaseURLManager from a KeyValueStorage by calling RemoteDataModule. get() resolves the
 * storage from its provider and passes it to the static helper, which runs the module method and
 * checks for null. The BaseURLProvider factory in this package takes a BaseURLManager provider as
 * its input.
 */
package org.caltavio.android.data.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.caltavio.common.kvstore.api.KeyValueStorage;
import org.caltavio.data.remote.api.url.BaseURLManager;

public final class RemoteDataModule_ProvideBaseURLManagerFactory implements Factory<BaseURLManager> {
  private final RemoteDataModule module;

  private final Provider<KeyValueStorage> keyValueStorageProvider;

  public RemoteDataModule_ProvideBaseURLManagerFactory(RemoteDataModule module,
      Provider<KeyValueStorage> keyValueStorageProvider) {
    this.module = module;
    this.keyValueStorageProvider = keyValueStorageProvider;
  }

  @Override
  public BaseURLManager get() {
    // The storage is resolved per call, so each get() builds a manager over whatever storage the
    // provider returns at that moment.
    return provideBaseURLManager(module, keyValueStorageProvider.get());
  }

  public static RemoteDataModule_ProvideBaseURLManagerFactory create(RemoteDataModule module,
      Provider<KeyValueStorage> keyValueStorageProvider) {
    return new RemoteDataModule_ProvideBaseURLManagerFactory(module, keyValueStorageProvider);
  }

  public static BaseURLManager provideBaseURLManager(RemoteDataModule instance,
      KeyValueStorage keyValueStorage) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideBaseURLManager(keyValueStorage));
  }
}
