/*
 * Adapts FragmentModule.provideActivityContext to a Factory. get() calls the module through the
 * static helper, and checkNotNullFromProvides throws NullPointerException when the fragment's
 * getActivity yields null, such as before attachment or after detachment.
 */
package org.caltavio.android.inject.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideActivityContextFactory implements Factory<Context> {
  private final FragmentModule module;

  public FragmentModule_ProvideActivityContextFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideActivityContext(module);
  }

  public static FragmentModule_ProvideActivityContextFactory create(FragmentModule module) {
    return new FragmentModule_ProvideActivityContextFactory(module);
  }

  public static Context provideActivityContext(FragmentModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideActivityContext());
  }
}
