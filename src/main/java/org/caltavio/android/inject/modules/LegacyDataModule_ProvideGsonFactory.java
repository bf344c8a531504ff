/*
 * Supplies Gson by calling the module's provideGson on every get; this class keeps no result, so
 * any reuse depends on the module or on the scope of the component.
 */
package org.caltavio.android.inject.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LegacyDataModule_ProvideGsonFactory implements Factory<Gson> {
  private final LegacyDataModule module;

  public LegacyDataModule_ProvideGsonFactory(LegacyDataModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }

  public static LegacyDataModule_ProvideGsonFactory create(LegacyDataModule module) {
    return new LegacyDataModule_ProvideGsonFactory(module);
  }

  public static Gson provideGson(LegacyDataModule instance) {
    // A null return from the module becomes a NullPointerException here instead of an injected
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideGson());
  }
}
