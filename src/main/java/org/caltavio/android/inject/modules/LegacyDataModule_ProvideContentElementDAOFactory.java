/*
 * Adapts LegacyDataModule.provideContentElementDAO to a Factory. The Context comes from
 * contextProvider at each get(), the module builds the DAO, and checkNotNullFromProvides throws
 * NullPointerException if it returns null. No DAO is stored, so single-instance behavior rests on
 * whoever holds this factory.
 */
package org.caltavio.android.inject.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.caltavio.android.components.data.ContentElementDAO;

public final class LegacyDataModule_ProvideContentElementDAOFactory implements Factory<ContentElementDAO> {
  private final LegacyDataModule module;

  private final Provider<Context> contextProvider;

  public LegacyDataModule_ProvideContentElementDAOFactory(LegacyDataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentElementDAO get() {
    return provideContentElementDAO(module, contextProvider.get());
  }

  public static LegacyDataModule_ProvideContentElementDAOFactory create(LegacyDataModule module,
      Provider<Context> contextProvider) {
    return new LegacyDataModule_ProvideContentElementDAOFactory(module, contextProvider);
  }

  /**
   * Takes the Context directly, so a caller that has already resolved it can skip the provider.
   */
  public static ContentElementDAO provideContentElementDAO(LegacyDataModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideContentElementDAO(context));
  }
}
