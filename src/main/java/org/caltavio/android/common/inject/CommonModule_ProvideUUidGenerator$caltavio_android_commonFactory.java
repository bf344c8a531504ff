/*
 * Dagger factory around CommonModule's UuidGenerator method, with no inputs beside the module.
 */
package org.caltavio.android.common.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.caltavio.common.device.api.UuidGenerator;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CommonModule_ProvideUUidGenerator$caltavio_android_commonFactory implements Factory<UuidGenerator> {
  private final CommonModule module;

  public CommonModule_ProvideUUidGenerator$caltavio_android_commonFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public UuidGenerator get() {
    // DaggerCommonComponent does not memoize this factory, so every DeviceIdService build gets a
    // generator from a fresh module call.
    return provideUUidGenerator$caltavio_android_common(module);
  }

  public static CommonModule_ProvideUUidGenerator$caltavio_android_commonFactory create(
      CommonModule module) {
    return new CommonModule_ProvideUUidGenerator$caltavio_android_commonFactory(module);
  }

  public static UuidGenerator provideUUidGenerator$caltavio_android_common(CommonModule instance) {
    // A null generator from the module fails here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideUUidGenerator$caltavio_android_common());
  }
}
