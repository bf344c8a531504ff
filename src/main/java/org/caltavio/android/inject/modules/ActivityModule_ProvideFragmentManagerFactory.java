/*
 * Exposes ActivityModule.provideFragmentManager as a Factory. Each get() calls the module again
 * with no caching, and checkNotNullFromProvides turns a null FragmentManager into a
 * NullPointerException rather than an injected null.
 */
package org.caltavio.android.inject.modules;

import androidx.fragment.app.FragmentManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideFragmentManagerFactory implements Factory<FragmentManager> {
  private final ActivityModule module;

  public ActivityModule_ProvideFragmentManagerFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public FragmentManager get() {
    return provideFragmentManager(module);
  }

  public static ActivityModule_ProvideFragmentManagerFactory create(ActivityModule module) {
    return new ActivityModule_ProvideFragmentManagerFactory(module);
  }

  /**
   * Public and static, so a caller holding only the module can get a checked value without
   * building a factory object.
   */
  public static FragmentManager provideFragmentManager(ActivityModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFragmentManager());
  }
}
