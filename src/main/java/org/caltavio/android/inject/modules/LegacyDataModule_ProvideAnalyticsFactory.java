/*
 * Adapts LegacyDataModule.provideAnalytics to a Factory. get() resolves the Context from
 * contextProvider, then the static helper calls the module and throws NullPointerException on a
 * null result. Nothing is cached here, so each get() reruns the module method, including its init
 * call on the analytics object; sharing one result is up to the holder.
 */
package org.caltavio.android.inject.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.eltador.android.common.analytics.api.Analytics;

public final class LegacyDataModule_ProvideAnalyticsFactory implements Factory<Analytics> {
  private final LegacyDataModule module;

  private final Provider<Context> contextProvider;

  public LegacyDataModule_ProvideAnalyticsFactory(LegacyDataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Analytics get() {
    return provideAnalytics(module, contextProvider.get());
  }

  public static LegacyDataModule_ProvideAnalyticsFactory create(LegacyDataModule module,
      Provider<Context> contextProvider) {
    return new LegacyDataModule_ProvideAnalyticsFactory(module, contextProvider);
  }

  public static Analytics provideAnalytics(LegacyDataModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAnalytics(context));
  }
}
