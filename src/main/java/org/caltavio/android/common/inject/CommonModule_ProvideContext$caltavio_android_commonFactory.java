/*
 * Dagger factory that exposes CommonModule's Context; it has no inputs other than the module.
 */
package org.caltavio.android.common.inject;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CommonModule_ProvideContext$caltavio_android_commonFactory implements Factory<Context> {
  private final CommonModule module;

  public CommonModule_ProvideContext$caltavio_android_commonFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // Each call goes straight to the module, so the result is whatever the module returns at that
    // moment.
    return provideContext$caltavio_android_common(module);
  }

  public static CommonModule_ProvideContext$caltavio_android_commonFactory create(CommonModule module) {
    return new CommonModule_ProvideContext$caltavio_android_commonFactory(module);
  }

  public static Context provideContext$caltavio_android_common(CommonModule instance) {
    // A null Context from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideContext$caltavio_android_common());
  }
}
