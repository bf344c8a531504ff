/*
 * A Dagger Factory that assembles CollectionViewModel from four providers: an application Context,
 * the Synchronizer, the ContentElementDAO and Resources. create wraps the providers; get asks each
 * one for a value in constructor order and hands them to newInstance. newInstance calls the
 * package-private constructor directly. Because get reads the providers on every call, whether two
 * view models share a Synchronizer or DAO depends on the providers themselves.
 */
package org.caltavio.android.ui.collection;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.caltavio.android.components.data.ContentElementDAO;
import org.caltavio.android.components.sync.Synchronizer;

public final class CollectionViewModel_Factory implements Factory<CollectionViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<Synchronizer> synchronizerProvider;

  private final Provider<ContentElementDAO> contentElementDAOProvider;

  private final Provider<Resources> resourcesProvider;

  public CollectionViewModel_Factory(
      Provider<Context> contextProvider,
      Provider<Synchronizer> synchronizerProvider,
      Provider<ContentElementDAO> contentElementDAOProvider,
      Provider<Resources> resourcesProvider) {
    this.contextProvider = contextProvider;
    this.synchronizerProvider = synchronizerProvider;
    this.contentElementDAOProvider = contentElementDAOProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public CollectionViewModel get() {
    // Values are fetched only when get runs, so a provider that fails throws here rather than when
    // the factory is built.
    return newInstance(
        contextProvider.get(),
        synchronizerProvider.get(),
        contentElementDAOProvider.get(),
        resourcesProvider.get());
  }

  public static CollectionViewModel_Factory create(
      Provider<Context> contextProvider,
      Provider<Synchronizer> synchronizerProvider,
      Provider<ContentElementDAO> contentElementDAOProvider,
      Provider<Resources> resourcesProvider) {
    return new CollectionViewModel_Factory(contextProvider, synchronizerProvider, contentElementDAOProvider, resourcesProvider);
  }

  public static CollectionViewModel newInstance(
      Context context,
      Synchronizer synchronizer,
      ContentElementDAO contentElementDAO,
      Resources resources) {
    return new CollectionViewModel(context, synchronizer, contentElementDAO, resources);
  }
}
