/*
 * A Dagger Factory that builds CollectionPagerAdapter. create stores providers for a
 * FragmentManager and for Resources. Each get call asks both providers for a value and passes them
 * to newInstance, which calls the package-private constructor. newInstance can also be called
 * directly with values already in hand.
 */
package org.caltavio.android.ui.collection;

import android.content.res.Resources;

import androidx.fragment.app.FragmentManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CollectionPagerAdapter_Factory implements Factory<CollectionPagerAdapter> {
  private final Provider<FragmentManager> fmProvider;

  private final Provider<Resources> resourcesProvider;

  public CollectionPagerAdapter_Factory(
      Provider<FragmentManager> fmProvider, Provider<Resources> resourcesProvider) {
    this.fmProvider = fmProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public CollectionPagerAdapter get() {
    return newInstance(fmProvider.get(), resourcesProvider.get());
  }

  public static CollectionPagerAdapter_Factory create(Provider<FragmentManager> fmProvider, Provider<Resources> resourcesProvider) {
    return new CollectionPagerAdapter_Factory(fmProvider, resourcesProvider);
  }

  public static CollectionPagerAdapter newInstance(FragmentManager fm, Resources resources) {
    return new CollectionPagerAdapter(fm, resources);
  }
}
