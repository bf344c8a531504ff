/*
 * Yields an OkHttpClient by passing an AuthHeadersList, taken from its provider, to
 * ApolloGraphQLModule. get() resolves the header list on each call and delegates to the static
 * helper, which runs the module method and refuses a null client.
 */
package org.caltavio.android.data.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.caltavio.data.remote.api.auth.AuthHeadersList;

public final class ApolloGraphQLModule_ProvideOkHttpClient$caltavio_android_dataFactory implements Factory<OkHttpClient> {
  private final ApolloGraphQLModule module;

  private final Provider<AuthHeadersList> authHeadersListProvider;

  public ApolloGraphQLModule_ProvideOkHttpClient$caltavio_android_dataFactory(
      ApolloGraphQLModule module, Provider<AuthHeadersList> authHeadersListProvider) {
    this.module = module;
    this.authHeadersListProvider = authHeadersListProvider;
  }

  @Override
  public OkHttpClient get() {
    // The header list is fetched at call time, so a provider whose output changes gives each new
    // client the headers current at that moment.
    return provideOkHttpClient$caltavio_android_data(module, authHeadersListProvider.get());
  }

  public static ApolloGraphQLModule_ProvideOkHttpClient$caltavio_android_dataFactory create(
      ApolloGraphQLModule module, Provider<AuthHeadersList> authHeadersListProvider) {
    return new ApolloGraphQLModule_ProvideOkHttpClient$caltavio_android_dataFactory(module, authHeadersListProvider);
  }

  public static OkHttpClient provideOkHttpClient$caltavio_android_data(ApolloGraphQLModule instance,
      AuthHeadersList authHeadersList) {
    // A null client from the module raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient$caltavio_android_data(authHeadersList));
  }
}
