/*
 * Adapts LegacyDataModule.provideContentElementContext to a Factory. Each get() first asks
 * contextProvider for the Context and then calls the static helper, which runs the module method
 * and rejects null with NullPointerException. create and the public constructor build identical
 * factories, and the static helper also serves callers that already hold a Context and need no
 * factory.
 */
package org.caltavio.android.inject.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.caltavio.android.components.data.ContentElementContext;

public final class LegacyDataModule_ProvideContentElementContextFactory implements Factory<ContentElementContext> {
  private final LegacyDataModule module;

  private final Provider<Context> contextProvider;

  public LegacyDataModule_ProvideContentElementContextFactory(LegacyDataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentElementContext get() {
    return provideContentElementContext(module, contextProvider.get());
  }

  public static LegacyDataModule_ProvideContentElementContextFactory create(LegacyDataModule module,
      Provider<Context> contextProvider) {
    return new LegacyDataModule_ProvideContentElementContextFactory(module, contextProvider);
  }

  public static ContentElementContext provideContentElementContext(LegacyDataModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideContentElementContext(context));
  }
}
