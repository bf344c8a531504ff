/*
 * Dagger factory that wraps CommonModule's KeyValueStorage method.
 */
package org.caltavio.android.common.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.caltavio.common.kvstore.api.KeyValueStorage;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CommonModule_ProvideKeyValueStorage$caltavio_android_commonFactory implements Factory<KeyValueStorage> {
  private final CommonModule module;

  public CommonModule_ProvideKeyValueStorage$caltavio_android_commonFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public KeyValueStorage get() {
    // Calls the module every time; DaggerCommonComponent wraps this factory in DoubleCheck, so the
    // component and DeviceIdService share one storage instance.
    return provideKeyValueStorage$caltavio_android_common(module);
  }

  public static CommonModule_ProvideKeyValueStorage$caltavio_android_commonFactory create(
      CommonModule module) {
    return new CommonModule_ProvideKeyValueStorage$caltavio_android_commonFactory(module);
  }

  public static KeyValueStorage provideKeyValueStorage$caltavio_android_common(CommonModule instance) {
    // A null storage from the module is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideKeyValueStorage$caltavio_android_common());
  }
}
