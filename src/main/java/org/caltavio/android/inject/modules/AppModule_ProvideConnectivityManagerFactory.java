/*
 * Adapts AppModule.provideConnectivityManager to Dagger's Factory. get() passes the held module to
 * the static provideConnectivityManager, which calls it and rejects null through
 * checkNotNullFromProvides. No result is cached here, so single-instance behavior relies on
 * whoever holds this factory.
 */
package org.caltavio.android.inject.modules;

import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideConnectivityManagerFactory implements Factory<ConnectivityManager> {
  private final AppModule module;

  public AppModule_ProvideConnectivityManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ConnectivityManager get() {
    return provideConnectivityManager(module);
  }

  public static AppModule_ProvideConnectivityManagerFactory create(AppModule module) {
    return new AppModule_ProvideConnectivityManagerFactory(module);
  }

  public static ConnectivityManager provideConnectivityManager(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideConnectivityManager());
  }
}
