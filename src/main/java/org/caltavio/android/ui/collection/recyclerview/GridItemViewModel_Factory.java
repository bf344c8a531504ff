/*
 * Creates GridItemViewModel instances for Dagger: each get() pulls a context and resources from
 * the providers and builds a fresh view model, and create() wraps the given providers in a new
 * factory.
 */
package org.caltavio.android.ui.collection.recyclerview;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GridItemViewModel_Factory implements Factory<GridItemViewModel> {
  /**
   * The providers are read on every get(), not at construction, so each instance gets the values
   * current at that call.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Resources> resourcesProvider;

  public GridItemViewModel_Factory(
      Provider<Context> contextProvider, Provider<Resources> resourcesProvider) {
    this.contextProvider = contextProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public GridItemViewModel get() {
    return newInstance(contextProvider.get(), resourcesProvider.get());
  }

  public static GridItemViewModel_Factory create(
      Provider<Context> contextProvider, Provider<Resources> resourcesProvider) {
    return new GridItemViewModel_Factory(contextProvider, resourcesProvider);
  }

  public static GridItemViewModel newInstance(Context context, Resources resources) {
    return new GridItemViewModel(context, resources);
  }
}
