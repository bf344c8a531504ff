/*
 * Builds a CaltavioTopicRemoteService by passing a BaseURLProvider and an OkHttpClient to
 * ApolloGraphQLModule. The constructor and create() only store the module and two providers. get()
 * pulls one value from each provider and hands both to the static helper. The helper calls the
 * module method and rejects a null result. Other code can also call the helper directly when it
 * already holds the two values rather than providers.
 */
package org.caltavio.android.data.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.caltavio.data.remote.api.medbeetopic.CaltavioTopicRemoteService;
import org.caltavio.data.remote.api.url.BaseURLProvider;

/**
 * Supplies CaltavioTopicRemoteService from the module. This class caches nothing, so each get() may
 * yield a separate service.
 */
public final class ApolloGraphQLModule_ProvideCaltavioTopicsRemoteService$caltavio_android_dataFactory implements Factory<CaltavioTopicRemoteService> {
  private final ApolloGraphQLModule module;

  private final Provider<BaseURLProvider> baseURLProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApolloGraphQLModule_ProvideCaltavioTopicsRemoteService$caltavio_android_dataFactory(
      ApolloGraphQLModule module, Provider<BaseURLProvider> baseURLProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.baseURLProvider = baseURLProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public CaltavioTopicRemoteService get() {
    // Java evaluates arguments left to right, so the base URL provider is asked before the
    // OkHttpClient provider on every call.
    return provideCaltavioTopicsRemoteService$caltavio_android_data(module, baseURLProvider.get(), okHttpClientProvider.get());
  }

  public static ApolloGraphQLModule_ProvideCaltavioTopicsRemoteService$caltavio_android_dataFactory create(
      ApolloGraphQLModule module, Provider<BaseURLProvider> baseURLProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ApolloGraphQLModule_ProvideCaltavioTopicsRemoteService$caltavio_android_dataFactory(module, baseURLProvider, okHttpClientProvider);
  }

  public static CaltavioTopicRemoteService provideCaltavioTopicsRemoteService$caltavio_android_data(
      ApolloGraphQLModule instance, BaseURLProvider baseURLProvider, OkHttpClient okHttpClient) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers never receive a null service from this path.
    return Preconditions.checkNotNullFromProvides(instance.provideCaltavioTopicsRemoteService$caltavio_android_data(baseURLProvider, okHttpClient));
  }
}
