/*
 * Adapts FragmentModule.provideDefaultFragmentManager, the manager holding the fragment itself, to
 * a Factory. Each get() calls the module anew, and checkNotNullFromProvides throws if that manager
 * is null, as when the fragment has not been added.
 */
package org.caltavio.android.inject.modules;

import androidx.fragment.app.FragmentManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideDefaultFragmentManagerFactory implements Factory<FragmentManager> {
  private final FragmentModule module;

  public FragmentModule_ProvideDefaultFragmentManagerFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public FragmentManager get() {
    return provideDefaultFragmentManager(module);
  }

  public static FragmentModule_ProvideDefaultFragmentManagerFactory create(FragmentModule module) {
    return new FragmentModule_ProvideDefaultFragmentManagerFactory(module);
  }

  public static FragmentManager provideDefaultFragmentManager(FragmentModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDefaultFragmentManager());
  }
}
