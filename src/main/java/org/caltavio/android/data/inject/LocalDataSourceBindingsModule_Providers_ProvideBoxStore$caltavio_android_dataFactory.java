/*
 * Supplies an ObjectBox BoxStore built from an Android Context. Unlike the module-based factories
 * in this package, it holds no module instance. Its static helper calls the static method on
 * LocalDataSourceBindingsModule.Providers directly.
 */
package org.caltavio.android.data.inject;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class LocalDataSourceBindingsModule_Providers_ProvideBoxStore$caltavio_android_dataFactory implements Factory<BoxStore> {
  private final Provider<Context> contextProvider;

  public LocalDataSourceBindingsModule_Providers_ProvideBoxStore$caltavio_android_dataFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BoxStore get() {
    // Each get() asks the context provider again and calls the module method again, so nothing
    // here prevents building more than one BoxStore.
    return provideBoxStore$caltavio_android_data(contextProvider.get());
  }

  public static LocalDataSourceBindingsModule_Providers_ProvideBoxStore$caltavio_android_dataFactory create(
      Provider<Context> contextProvider) {
    return new LocalDataSourceBindingsModule_Providers_ProvideBoxStore$caltavio_android_dataFactory(contextProvider);
  }

  public static BoxStore provideBoxStore$caltavio_android_data(Context context) {
    // A null store from the module method becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(LocalDataSourceBindingsModule.Providers.provideBoxStore$caltavio_android_data(context));
  }
}
