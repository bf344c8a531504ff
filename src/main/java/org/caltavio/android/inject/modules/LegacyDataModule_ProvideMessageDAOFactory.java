/*
 * Supplies MessageDAO objects by asking the Context provider for a Context and passing it to the
 * module's provideMessageDAO method. The static create wires the factory to its module and
 * provider. The static provideMessageDAO is the shared path that get also uses.
 */
package org.caltavio.android.inject.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.caltavio.android.components.data.MessageDAO;

public final class LegacyDataModule_ProvideMessageDAOFactory implements Factory<MessageDAO> {
  private final LegacyDataModule module;

  private final Provider<Context> contextProvider;

  public LegacyDataModule_ProvideMessageDAOFactory(LegacyDataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MessageDAO get() {
    // No caching: each call fetches a Context and asks the module again.
    return provideMessageDAO(module, contextProvider.get());
  }

  public static LegacyDataModule_ProvideMessageDAOFactory create(LegacyDataModule module,
      Provider<Context> contextProvider) {
    return new LegacyDataModule_ProvideMessageDAOFactory(module, contextProvider);
  }

  public static MessageDAO provideMessageDAO(LegacyDataModule instance, Context context) {
    // Throws NullPointerException if the module yields null.
    return Preconditions.checkNotNullFromProvides(instance.provideMessageDAO(context));
  }
}
