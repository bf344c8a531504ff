/*
 * Exposes ActivityModule.provideNavigator as a Factory that delegates to the module on every get()
 * without caching; checkNotNullFromProvides rejects a null Navigator with NullPointerException.
 */
package org.caltavio.android.inject.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.caltavio.android.ui.base.navigator.Navigator;

public final class ActivityModule_ProvideNavigatorFactory implements Factory<Navigator> {
  /**
   * Fixed at construction, so every navigator this factory yields comes from the same
   * ActivityModule instance.
   */
  private final ActivityModule module;

  public ActivityModule_ProvideNavigatorFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Navigator get() {
    return provideNavigator(module);
  }

  public static ActivityModule_ProvideNavigatorFactory create(ActivityModule module) {
    return new ActivityModule_ProvideNavigatorFactory(module);
  }

  public static Navigator provideNavigator(ActivityModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideNavigator());
  }
}
