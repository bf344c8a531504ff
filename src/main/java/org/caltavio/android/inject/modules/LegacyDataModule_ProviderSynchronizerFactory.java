/*
 * Supplies Synchronizer objects by handing a Context from the injected provider to the module
 * method providerSynchronizer. The static create builds the factory. The static
 * providerSynchronizer holds the call logic, and get reuses it.
 */
package org.caltavio.android.inject.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.caltavio.android.components.sync.Synchronizer;

public final class LegacyDataModule_ProviderSynchronizerFactory implements Factory<Synchronizer> {
  private final LegacyDataModule module;

  private final Provider<Context> contextProvider;

  public LegacyDataModule_ProviderSynchronizerFactory(LegacyDataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Synchronizer get() {
    // Each get pulls the Context first, then calls the module, and this class stores nothing
    // between calls.
    return providerSynchronizer(module, contextProvider.get());
  }

  public static LegacyDataModule_ProviderSynchronizerFactory create(LegacyDataModule module,
      Provider<Context> contextProvider) {
    return new LegacyDataModule_ProviderSynchronizerFactory(module, contextProvider);
  }

  public static Synchronizer providerSynchronizer(LegacyDataModule instance, Context context) {
    // Throws NullPointerException when the module returns null, because a non-nullable provides
    // method may not yield null.
    return Preconditions.checkNotNullFromProvides(instance.providerSynchronizer(context));
  }
}
