/*
 * Adapts FragmentModule.provideChildFragmentManager to a Factory that calls the module on each
 * get() and rejects a null result with NullPointerException. The factory itself caches nothing, so
 * @PerFragment sharing depends on whoever holds it.
 */
package org.caltavio.android.inject.modules;

import androidx.fragment.app.FragmentManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideChildFragmentManagerFactory implements Factory<FragmentManager> {
  private final FragmentModule module;

  public FragmentModule_ProvideChildFragmentManagerFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public FragmentManager get() {
    return provideChildFragmentManager(module);
  }

  public static FragmentModule_ProvideChildFragmentManagerFactory create(FragmentModule module) {
    return new FragmentModule_ProvideChildFragmentManagerFactory(module);
  }

  public static FragmentManager provideChildFragmentManager(FragmentModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideChildFragmentManager());
  }
}
