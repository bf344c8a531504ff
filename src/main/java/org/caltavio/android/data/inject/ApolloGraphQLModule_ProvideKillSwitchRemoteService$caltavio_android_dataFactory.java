/*
 * Creates the KillSwitchRemoteService through ApolloGraphQLModule from a BaseURLProvider and an
 * OkHttpClient obtained from providers. create() and the constructor only store the module and
 * providers. The work happens in get(), which resolves both inputs and forwards them to the static
 * helper. Because nothing is cached here, each get() reaches the module method again.
 */
package org.caltavio.android.data.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.caltavio.data.remote.api.killswitch.KillSwitchRemoteService;
import org.caltavio.data.remote.api.url.BaseURLProvider;

public final class ApolloGraphQLModule_ProvideKillSwitchRemoteService$caltavio_android_dataFactory implements Factory<KillSwitchRemoteService> {
  private final ApolloGraphQLModule module;

  private final Provider<BaseURLProvider> baseURLProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApolloGraphQLModule_ProvideKillSwitchRemoteService$caltavio_android_dataFactory(
      ApolloGraphQLModule module, Provider<BaseURLProvider> baseURLProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.baseURLProvider = baseURLProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public KillSwitchRemoteService get() {
    // The module, not this class, decides how the URL source and client are combined; this call
    // only supplies them in the order the helper expects.
    return provideKillSwitchRemoteService$caltavio_android_data(module, baseURLProvider.get(), okHttpClientProvider.get());
  }

  public static ApolloGraphQLModule_ProvideKillSwitchRemoteService$caltavio_android_dataFactory create(
      ApolloGraphQLModule module, Provider<BaseURLProvider> baseURLProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ApolloGraphQLModule_ProvideKillSwitchRemoteService$caltavio_android_dataFactory(module, baseURLProvider, okHttpClientProvider);
  }

  public static KillSwitchRemoteService provideKillSwitchRemoteService$caltavio_android_data(
      ApolloGraphQLModule instance, BaseURLProvider baseURLProvider, OkHttpClient okHttpClient) {
    // checkNotNullFromProvides returns its argument unchanged when it is non-null and throws
    // NullPointerException otherwise.
    return Preconditions.checkNotNullFromProvides(instance.provideKillSwitchRemoteService$caltavio_android_data(baseURLProvider, okHttpClient));
  }
}
