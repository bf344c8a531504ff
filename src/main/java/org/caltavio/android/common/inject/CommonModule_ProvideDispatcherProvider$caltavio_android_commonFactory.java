/*
 * Dagger factory that wraps CommonModule's DispatcherProvider method; it takes no other inputs.
 */
package org.caltavio.android.common.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.caltavio.common.async.DispatcherProvider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CommonModule_ProvideDispatcherProvider$caltavio_android_commonFactory implements Factory<DispatcherProvider> {
  private final CommonModule module;

  public CommonModule_ProvideDispatcherProvider$caltavio_android_commonFactory(
      CommonModule module) {
    this.module = module;
  }

  @Override
  public DispatcherProvider get() {
    return provideDispatcherProvider$caltavio_android_common(module);
  }

  public static CommonModule_ProvideDispatcherProvider$caltavio_android_commonFactory create(
      CommonModule module) {
    return new CommonModule_ProvideDispatcherProvider$caltavio_android_commonFactory(module);
  }

  public static DispatcherProvider provideDispatcherProvider$caltavio_android_common(
      CommonModule instance) {
    // DaggerCommonComponent calls this static method directly on each getDispatcherProvider() call
    // rather than holding a provider, so nothing is cached between calls; a null result throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideDispatcherProvider$caltavio_android_common());
  }
}
