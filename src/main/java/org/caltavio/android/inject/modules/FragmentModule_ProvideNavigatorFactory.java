/*
 * Adapts FragmentModule.provideNavigator to a Factory. The module builds a new FragmentNavigator
 * per call and this factory keeps no copy, so each get() yields a fresh navigator;
 * one-per-fragment sharing must come from the holder.
 */
package org.caltavio.android.inject.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.caltavio.android.ui.base.navigator.FragmentNavigator;

public final class FragmentModule_ProvideNavigatorFactory implements Factory<FragmentNavigator> {
  private final FragmentModule module;

  public FragmentModule_ProvideNavigatorFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public FragmentNavigator get() {
    return provideNavigator(module);
  }

  public static FragmentModule_ProvideNavigatorFactory create(FragmentModule module) {
    return new FragmentModule_ProvideNavigatorFactory(module);
  }

  public static FragmentNavigator provideNavigator(FragmentModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideNavigator());
  }
}
