/*
 * Dagger factory that adapts CommonModule.provideConnectivityProvider$caltavio_android_common into
 * a Factory<ConnectivityProvider>, taking the Context it needs from a provider on each get().
 */
package org.caltavio.android.common.inject;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.caltavio.android.common.network.api.ConnectivityProvider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CommonModule_ProvideConnectivityProvider$caltavio_android_commonFactory implements Factory<ConnectivityProvider> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideConnectivityProvider$caltavio_android_commonFactory(CommonModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityProvider get() {
    // Nothing is cached here: each get() asks the context provider again and calls the module
    // again. DaggerCommonComponent wraps this factory in DoubleCheck to keep a single instance.
    return provideConnectivityProvider$caltavio_android_common(module, contextProvider.get());
  }

  public static CommonModule_ProvideConnectivityProvider$caltavio_android_commonFactory create(
      CommonModule module, Provider<Context> contextProvider) {
    return new CommonModule_ProvideConnectivityProvider$caltavio_android_commonFactory(module, contextProvider);
  }

  public static ConnectivityProvider provideConnectivityProvider$caltavio_android_common(
      CommonModule instance, Context context) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers never receive a null ConnectivityProvider.
    return Preconditions.checkNotNullFromProvides(instance.provideConnectivityProvider$caltavio_android_common(context));
  }
}
