/*
 * Adapts LegacyDataModule.provideCommunityManager to a Factory. The Context is fetched from
 * contextProvider on every get(), not at construction, so the provider is consulted only when a
 * CommunityManager is requested; the module's result then passes through checkNotNullFromProvides.
 */
package org.caltavio.android.inject.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.caltavio.android.components.data.CommunityManager;

public final class LegacyDataModule_ProvideCommunityManagerFactory implements Factory<CommunityManager> {
  private final LegacyDataModule module;

  /**
   * Held as a Provider and read only in get(), so this factory can be built before the context
   * binding yields a value.
   */
  private final Provider<Context> contextProvider;

  public LegacyDataModule_ProvideCommunityManagerFactory(LegacyDataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CommunityManager get() {
    return provideCommunityManager(module, contextProvider.get());
  }

  public static LegacyDataModule_ProvideCommunityManagerFactory create(LegacyDataModule module,
      Provider<Context> contextProvider) {
    return new LegacyDataModule_ProvideCommunityManagerFactory(module, contextProvider);
  }

  public static CommunityManager provideCommunityManager(LegacyDataModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideCommunityManager(context));
  }
}
