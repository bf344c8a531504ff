/*
 * Adapts AppModule.provideResources to a Factory. Every get() asks the module anew, and
 * checkNotNullFromProvides throws NullPointerException on a null Resources; keeping one instance
 * is left to the holder of the factory.
 */
package org.caltavio.android.inject.modules;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideResourcesFactory implements Factory<Resources> {
  private final AppModule module;

  public AppModule_ProvideResourcesFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Resources get() {
    return provideResources(module);
  }

  public static AppModule_ProvideResourcesFactory create(AppModule module) {
    return new AppModule_ProvideResourcesFactory(module);
  }

  public static Resources provideResources(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideResources());
  }
}
