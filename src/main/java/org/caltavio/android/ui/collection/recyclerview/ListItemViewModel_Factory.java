/*
 * Builds ListItemViewModel instances for injection. get draws a fresh Context and Resources from
 * its two providers on every call. create builds the factory from providers, and newInstance
 * builds a view model straight from values.
 */
package org.caltavio.android.ui.collection.recyclerview;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ListItemViewModel_Factory implements Factory<ListItemViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<Resources> resourcesProvider;

  public ListItemViewModel_Factory(Provider<Context> contextProvider,
      Provider<Resources> resourcesProvider) {
    this.contextProvider = contextProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public ListItemViewModel get() {
    return newInstance(contextProvider.get(), resourcesProvider.get());
  }

  public static ListItemViewModel_Factory create(Provider<Context> contextProvider,
      Provider<Resources> resourcesProvider) {
    return new ListItemViewModel_Factory(contextProvider, resourcesProvider);
  }

  /**
   * Can reach the package-private constructor because this class is in the same package.
   */
  public static ListItemViewModel newInstance(Context context, Resources resources) {
    return new ListItemViewModel(context, resources);
  }
}
