/*
 * Supplies FolderDAO objects by passing a Context from the injected Provider to the module's
 * provideFolderDAO method. The static create builds the factory. The static provideFolderDAO lets
 * a caller reach the module method directly, and it rejects a null result.
 */
package org.caltavio.android.inject.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.caltavio.android.components.data.FolderDAO;

public final class LegacyDataModule_ProvideFolderDAOFactory implements Factory<FolderDAO> {
  private final LegacyDataModule module;

  private final Provider<Context> contextProvider;

  public LegacyDataModule_ProvideFolderDAOFactory(LegacyDataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FolderDAO get() {
    // The Context provider and the module method run again on every get, and this class keeps no
    // result.
    return provideFolderDAO(module, contextProvider.get());
  }

  public static LegacyDataModule_ProvideFolderDAOFactory create(LegacyDataModule module,
      Provider<Context> contextProvider) {
    return new LegacyDataModule_ProvideFolderDAOFactory(module, contextProvider);
  }

  public static FolderDAO provideFolderDAO(LegacyDataModule instance, Context context) {
    // Throws NullPointerException when the module method returns null, because the provided
    // binding is not marked nullable.
    return Preconditions.checkNotNullFromProvides(instance.provideFolderDAO(context));
  }
}
