/*
 * Produces a ContentsRemoteService from ApolloGraphQLModule, wired the same way as the topics
 * service. get() asks each stored provider for a value on every call and passes both to the static
 * helper, which calls the module and checks the result. No instance is kept, so each get() calls
 * the module method again.
 */
package org.caltavio.android.data.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.caltavio.data.remote.api.contents.ContentsRemoteService;
import org.caltavio.data.remote.api.url.BaseURLProvider;

public final class ApolloGraphQLModule_ProvideContentsRemoteService$caltavio_android_dataFactory implements Factory<ContentsRemoteService> {
  private final ApolloGraphQLModule module;

  private final Provider<BaseURLProvider> baseURLProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApolloGraphQLModule_ProvideContentsRemoteService$caltavio_android_dataFactory(
      ApolloGraphQLModule module, Provider<BaseURLProvider> baseURLProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.baseURLProvider = baseURLProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ContentsRemoteService get() {
    // Both dependencies are fetched per call rather than at construction, so a provider that
    // returns a new object yields a service built on that new object.
    return provideContentsRemoteService$caltavio_android_data(module, baseURLProvider.get(), okHttpClientProvider.get());
  }

  public static ApolloGraphQLModule_ProvideContentsRemoteService$caltavio_android_dataFactory create(
      ApolloGraphQLModule module, Provider<BaseURLProvider> baseURLProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ApolloGraphQLModule_ProvideContentsRemoteService$caltavio_android_dataFactory(module, baseURLProvider, okHttpClientProvider);
  }

  public static ContentsRemoteService provideContentsRemoteService$caltavio_android_data(
      ApolloGraphQLModule instance, BaseURLProvider baseURLProvider, OkHttpClient okHttpClient) {
    // A null from the module method ends in a NullPointerException here instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.provideContentsRemoteService$caltavio_android_data(baseURLProvider, okHttpClient));
  }
}
