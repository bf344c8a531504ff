/*
 * Hands out the view holder's Navigator by delegating to ViewHolderModule.provideNavigator. It
 * holds the module instance given at creation and has no other state.
 */
package org.caltavio.android.inject.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.caltavio.android.ui.base.navigator.Navigator;

public final class ViewHolderModule_ProvideNavigatorFactory implements Factory<Navigator> {
  private final ViewHolderModule module;

  public ViewHolderModule_ProvideNavigatorFactory(ViewHolderModule module) {
    this.module = module;
  }

  @Override
  public Navigator get() {
    return provideNavigator(module);
  }

  public static ViewHolderModule_ProvideNavigatorFactory create(ViewHolderModule module) {
    return new ViewHolderModule_ProvideNavigatorFactory(module);
  }

  public static Navigator provideNavigator(ViewHolderModule instance) {
    // Throws NullPointerException if the module returns null, so an injected Navigator is never
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideNavigator());
  }
}
