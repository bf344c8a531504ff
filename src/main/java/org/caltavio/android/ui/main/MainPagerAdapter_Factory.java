/*
 * Builds MainPagerAdapter instances for dependency injection. get() pulls a FragmentManager and
 * Resources from its providers on every call. The static create and newInstance let callers build
 * the factory or the adapter directly.
 */
package org.caltavio.android.ui.main;

import android.content.res.Resources;

import androidx.fragment.app.FragmentManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainPagerAdapter_Factory implements Factory<MainPagerAdapter> {
  private final Provider<FragmentManager> fmProvider;

  private final Provider<Resources> resourcesProvider;

  public MainPagerAdapter_Factory(
      Provider<FragmentManager> fmProvider, Provider<Resources> resourcesProvider) {
    this.fmProvider = fmProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public MainPagerAdapter get() {
    // There is no caching; each call returns a new adapter.
    return newInstance(fmProvider.get(), resourcesProvider.get());
  }

  public static MainPagerAdapter_Factory create(
      Provider<FragmentManager> fmProvider, Provider<Resources> resourcesProvider) {
    return new MainPagerAdapter_Factory(fmProvider, resourcesProvider);
  }

  public static MainPagerAdapter newInstance(FragmentManager fm, Resources resources) {
    return new MainPagerAdapter(fm, resources);
  }
}
