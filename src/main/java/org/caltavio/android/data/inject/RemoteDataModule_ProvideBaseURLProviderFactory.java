/*
 * Derives a BaseURLProvider from a BaseURLManager through RemoteDataModule. The manager comes from
 * a provider and is resolved in get(), then handed to the static helper. The helper calls the
 * module and rejects a null result. The remote-service factories in this package take a
 * BaseURLProvider provider as input.
 */
package org.caltavio.android.data.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.caltavio.data.remote.api.url.BaseURLManager;
import org.caltavio.data.remote.api.url.BaseURLProvider;

public final class RemoteDataModule_ProvideBaseURLProviderFactory implements Factory<BaseURLProvider> {
  private final RemoteDataModule module;

  private final Provider<BaseURLManager> urlManagerProvider;

  public RemoteDataModule_ProvideBaseURLProviderFactory(RemoteDataModule module,
      Provider<BaseURLManager> urlManagerProvider) {
    this.module = module;
    this.urlManagerProvider = urlManagerProvider;
  }

  @Override
  public BaseURLProvider get() {
    // Each call resolves the manager again, so whether all callers share one manager depends on
    // the provider passed in.
    return provideBaseURLProvider(module, urlManagerProvider.get());
  }

  public static RemoteDataModule_ProvideBaseURLProviderFactory create(RemoteDataModule module,
      Provider<BaseURLManager> urlManagerProvider) {
    return new RemoteDataModule_ProvideBaseURLProviderFactory(module, urlManagerProvider);
  }

  public static BaseURLProvider provideBaseURLProvider(RemoteDataModule instance,
      BaseURLManager urlManager) {
    // A null result from the module method triggers NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideBaseURLProvider(urlManager));
  }
}
