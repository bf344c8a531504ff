/*
 * Supplies a LocalDataSourceNuke from a static method on LocalDataSourceBindingsModule.Providers
 * that takes no inputs. The factory has no state, so create() always hands back the same shared
 * instance.
 */
package org.caltavio.android.data.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.caltavio.data.local.api.LocalDataSourceNuke;

public final class LocalDataSourceBindingsModule_Providers_ProvidesLocalDataSourceNuke$caltavio_android_dataFactory implements Factory<LocalDataSourceNuke> {
  @Override
  public LocalDataSourceNuke get() {
    return providesLocalDataSourceNuke$caltavio_android_data();
  }

  public static LocalDataSourceBindingsModule_Providers_ProvidesLocalDataSourceNuke$caltavio_android_dataFactory create(
      ) {
    // Returns the single shared factory rather than allocating one per caller.
    return InstanceHolder.INSTANCE;
  }

  public static LocalDataSourceNuke providesLocalDataSourceNuke$caltavio_android_data() {
    return Preconditions.checkNotNullFromProvides(LocalDataSourceBindingsModule.Providers.providesLocalDataSourceNuke$caltavio_android_data());
  }

  /**
   * The JVM initializes this nested class once, on first access from create(), so INSTANCE is
   * built lazily and only once.
   */
  private static final class InstanceHolder {
    private static final LocalDataSourceBindingsModule_Providers_ProvidesLocalDataSourceNuke$caltavio_android_dataFactory INSTANCE = new LocalDataSourceBindingsModule_Providers_ProvidesLocalDataSourceNuke$caltavio_android_dataFactory();
  }
}
