/*
 * Turns a KeyValueStorage into an AuthStorage by calling AuthModule. get() asks the storage
 * provider for a value each time and hands it to the static helper, which calls the module and
 * rejects null. As a result, every get() makes a fresh call to the module.
 */
package org.caltavio.android.data.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.caltavio.common.kvstore.api.KeyValueStorage;
import org.caltavio.data.remote.api.auth.AuthStorage;

public final class AuthModule_ProvideAuthStorage$caltavio_android_dataFactory implements Factory<AuthStorage> {
  private final AuthModule module;

  private final Provider<KeyValueStorage> keyValueStorageProvider;

  public AuthModule_ProvideAuthStorage$caltavio_android_dataFactory(AuthModule module,
      Provider<KeyValueStorage> keyValueStorageProvider) {
    this.module = module;
    this.keyValueStorageProvider = keyValueStorageProvider;
  }

  @Override
  public AuthStorage get() {
    // No AuthStorage is remembered between calls; sharing one instance depends on how the caller
    // wraps this factory.
    return provideAuthStorage$caltavio_android_data(module, keyValueStorageProvider.get());
  }

  public static AuthModule_ProvideAuthStorage$caltavio_android_dataFactory create(AuthModule module,
      Provider<KeyValueStorage> keyValueStorageProvider) {
    return new AuthModule_ProvideAuthStorage$caltavio_android_dataFactory(module, keyValueStorageProvider);
  }

  public static AuthStorage provideAuthStorage$caltavio_android_data(AuthModule instance,
      KeyValueStorage keyValueStorage) {
    // Throws NullPointerException if the module yields null.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthStorage$caltavio_android_data(keyValueStorage));
  }
}
