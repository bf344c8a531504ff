/*
 * Assembles an AuthHeadersList from an Android Context, a DeviceIdService and an AuthStorage by
 * delegating to AuthModule. The three inputs arrive as providers and are resolved only inside
 * get(). They are then passed in a fixed order to the static helper, which invokes the module and
 * checks that it did not return null. The helper can also be called directly when the three values
 * are already at hand.
 */
package org.caltavio.android.data.inject;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.caltavio.common.device.api.DeviceIdService;
import org.caltavio.data.remote.api.auth.AuthHeadersList;
import org.caltavio.data.remote.api.auth.AuthStorage;

public final class AuthModule_ProvideAuthHeaders$caltavio_android_dataFactory implements Factory<AuthHeadersList> {
  private final AuthModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DeviceIdService> deviceIdServiceProvider;

  private final Provider<AuthStorage> authStorageProvider;

  public AuthModule_ProvideAuthHeaders$caltavio_android_dataFactory(AuthModule module,
      Provider<Context> contextProvider, Provider<DeviceIdService> deviceIdServiceProvider,
      Provider<AuthStorage> authStorageProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.deviceIdServiceProvider = deviceIdServiceProvider;
    this.authStorageProvider = authStorageProvider;
  }

  @Override
  public AuthHeadersList get() {
    // Providers are called left to right: context, then device id service, then auth storage. Any
    // side effect of one provider therefore happens before the next is asked.
    return provideAuthHeaders$caltavio_android_data(module, contextProvider.get(), deviceIdServiceProvider.get(), authStorageProvider.get());
  }

  public static AuthModule_ProvideAuthHeaders$caltavio_android_dataFactory create(AuthModule module,
      Provider<Context> contextProvider, Provider<DeviceIdService> deviceIdServiceProvider,
      Provider<AuthStorage> authStorageProvider) {
    return new AuthModule_ProvideAuthHeaders$caltavio_android_dataFactory(module, contextProvider, deviceIdServiceProvider, authStorageProvider);
  }

  public static AuthHeadersList provideAuthHeaders$caltavio_android_data(AuthModule instance,
      Context context, DeviceIdService deviceIdService, AuthStorage authStorage) {
    // The argument order here must match the module method's parameter order. The null check turns
    // a missing result into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthHeaders$caltavio_android_data(context, deviceIdService, authStorage));
  }
}
