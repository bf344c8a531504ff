/*
 * Assembles a CommonComponent from a CommonModule. factory().create(module) checks the module for
 * null and builds CommonComponentImpl, whose constructor wires the module's factories into a
 * provider graph. DeviceIdService, KeyValueStorage and ConnectivityProvider go through
 * DoubleCheck, so each is built once per component on first request and then reused. The Context
 * and DispatcherProvider getters call the module afresh each time, and UuidGenerator is consumed
 * only while building DeviceIdService.
 */
package org.caltavio.android.common.inject;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.caltavio.android.common.network.api.ConnectivityProvider;
import org.caltavio.common.async.DispatcherProvider;
import org.caltavio.common.device.api.DeviceIdService;
import org.caltavio.common.device.api.UuidGenerator;
import org.caltavio.common.kvstore.api.KeyValueStorage;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerCommonComponent {
  private DaggerCommonComponent() {
  }

  public static CommonComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements CommonComponent.Factory {
    @Override
    public CommonComponent create(CommonModule commonModule) {
      // A null module fails here with NullPointerException instead of later inside a provider.
      Preconditions.checkNotNull(commonModule);
      return new CommonComponentImpl(commonModule);
    }
  }

  private static final class CommonComponentImpl implements CommonComponent {
    private final CommonModule commonModule;

    private final CommonComponentImpl commonComponentImpl = this;

    /**
     * Feeds only the ConnectivityProvider factory; getContext() bypasses it.
     */
    private Provider<Context> provideContext$caltavio_android_commonProvider;

    private Provider<UuidGenerator> provideUUidGenerator$caltavio_android_commonProvider;

    private Provider<KeyValueStorage> provideKeyValueStorage$caltavio_android_commonProvider;

    private Provider<DeviceIdService> provideDeviceIdService$caltavio_android_commonProvider;

    private Provider<ConnectivityProvider> provideConnectivityProvider$caltavio_android_commonProvider;

    private CommonComponentImpl(CommonModule commonModuleParam) {
      this.commonModule = commonModuleParam;
      initialize(commonModuleParam);
    }

    /**
     * Order matters: each create() captures the provider fields as they stand at that moment.
     * UuidGenerator and KeyValueStorage must be assigned before DeviceIdService, and Context
     * before ConnectivityProvider, or a null provider would be captured.
     */
    private void initialize(final CommonModule commonModuleParam) {
      this.provideUUidGenerator$caltavio_android_commonProvider = CommonModule_ProvideUUidGenerator$caltavio_android_commonFactory.create(commonModuleParam);
      // DoubleCheck keeps the first result, so getKeyValueStorage() and DeviceIdService receive
      // the same storage object.
      this.provideKeyValueStorage$caltavio_android_commonProvider = DoubleCheck.provider(CommonModule_ProvideKeyValueStorage$caltavio_android_commonFactory.create(commonModuleParam));
      this.provideDeviceIdService$caltavio_android_commonProvider = DoubleCheck.provider(CommonModule_ProvideDeviceIdService$caltavio_android_commonFactory.create(commonModuleParam, provideUUidGenerator$caltavio_android_commonProvider, provideKeyValueStorage$caltavio_android_commonProvider));
      this.provideContext$caltavio_android_commonProvider = CommonModule_ProvideContext$caltavio_android_commonFactory.create(commonModuleParam);
      this.provideConnectivityProvider$caltavio_android_commonProvider = DoubleCheck.provider(CommonModule_ProvideConnectivityProvider$caltavio_android_commonFactory.create(commonModuleParam, provideContext$caltavio_android_commonProvider));
    }

    @Override
    public Context getContext() {
      // Calls the module directly on every call instead of using the Context provider field, with
      // the same null check.
      return CommonModule_ProvideContext$caltavio_android_commonFactory.provideContext$caltavio_android_common(commonModule);
    }

    @Override
    public DispatcherProvider getDispatcherProvider() {
      // There is no provider field for DispatcherProvider; each call asks the module again.
      return CommonModule_ProvideDispatcherProvider$caltavio_android_commonFactory.provideDispatcherProvider$caltavio_android_common(commonModule);
    }

    @Override
    public DeviceIdService getDeviceIdService() {
      // The first call builds the service from the memoized storage and a new generator; later
      // calls return that cached service.
      return provideDeviceIdService$caltavio_android_commonProvider.get();
    }

    @Override
    public KeyValueStorage getKeyValueStorage() {
      return provideKeyValueStorage$caltavio_android_commonProvider.get();
    }

    @Override
    public ConnectivityProvider getConnectivityProvider() {
      return provideConnectivityProvider$caltavio_android_commonProvider.get();
    }
  }
}
