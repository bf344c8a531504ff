/*
 * Builds DeepLinkViewModel instances. Each get() call takes a ContentsRemoteService from the
 * provider and passes it to newInstance, which constructs a new view model. newInstance can also
 * be called directly when a service is already at hand.
 */
package org.caltavio.android.feature.deeplinks;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.caltavio.data.remote.api.contents.ContentsRemoteService;

public final class DeepLinkViewModel_Factory implements Factory<DeepLinkViewModel> {
  private final Provider<ContentsRemoteService> contentsRemoteServiceProvider;

  public DeepLinkViewModel_Factory(
      Provider<ContentsRemoteService> contentsRemoteServiceProvider) {
    this.contentsRemoteServiceProvider = contentsRemoteServiceProvider;
  }

  @Override
  public DeepLinkViewModel get() {
    // No instance is cached here, so every call builds a new view model.
    return newInstance(contentsRemoteServiceProvider.get());
  }

  public static DeepLinkViewModel_Factory create(
      Provider<ContentsRemoteService> contentsRemoteServiceProvider) {
    return new DeepLinkViewModel_Factory(contentsRemoteServiceProvider);
  }

  public static DeepLinkViewModel newInstance(
      ContentsRemoteService contentsRemoteService) {
    return new DeepLinkViewModel(contentsRemoteService);
  }
}
