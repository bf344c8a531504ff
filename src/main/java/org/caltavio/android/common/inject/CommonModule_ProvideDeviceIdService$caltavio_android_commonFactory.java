/*
 * Dagger factory that builds a DeviceIdService by handing a UuidGenerator and a KeyValueStorage,
 * both taken from their providers, to the matching CommonModule method.
 */
package org.caltavio.android.common.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.caltavio.common.device.api.DeviceIdService;
import org.caltavio.common.device.api.UuidGenerator;
import org.caltavio.common.kvstore.api.KeyValueStorage;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CommonModule_ProvideDeviceIdService$caltavio_android_commonFactory implements Factory<DeviceIdService> {
  private final CommonModule module;

  private final Provider<UuidGenerator> uuidGeneratorProvider;

  private final Provider<KeyValueStorage> keyValueStorageProvider;

  public CommonModule_ProvideDeviceIdService$caltavio_android_commonFactory(CommonModule module,
      Provider<UuidGenerator> uuidGeneratorProvider,
      Provider<KeyValueStorage> keyValueStorageProvider) {
    this.module = module;
    this.uuidGeneratorProvider = uuidGeneratorProvider;
    this.keyValueStorageProvider = keyValueStorageProvider;
  }

  @Override
  public DeviceIdService get() {
    // Both providers are read on every call, in argument order. In DaggerCommonComponent the
    // KeyValueStorage provider is memoized, so repeated calls see the same storage, while the
    // UuidGenerator provider is not and yields a fresh module result each time.
    return provideDeviceIdService$caltavio_android_common(module, uuidGeneratorProvider.get(), keyValueStorageProvider.get());
  }

  public static CommonModule_ProvideDeviceIdService$caltavio_android_commonFactory create(
      CommonModule module, Provider<UuidGenerator> uuidGeneratorProvider,
      Provider<KeyValueStorage> keyValueStorageProvider) {
    return new CommonModule_ProvideDeviceIdService$caltavio_android_commonFactory(module, uuidGeneratorProvider, keyValueStorageProvider);
  }

  // Can be called without a factory object, given the module and both inputs directly; a null
  // result from the module throws NullPointerException.
  public static DeviceIdService provideDeviceIdService$caltavio_android_common(CommonModule instance,
      UuidGenerator uuidGenerator, KeyValueStorage keyValueStorage) {
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceIdService$caltavio_android_common(uuidGenerator, keyValueStorage));
  }
}
