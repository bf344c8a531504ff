/*
 * Adapts LegacyDataModule.provideConversationDAO to a Factory. get() reads a Context from
 * contextProvider and passes it with the module to the static helper, which calls the module and
 * throws NullPointerException on a null DAO. Nothing is cached, so each get() reaches the module
 * again.
 */
package org.caltavio.android.inject.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.caltavio.android.components.data.ConversationDAO;

public final class LegacyDataModule_ProvideConversationDAOFactory implements Factory<ConversationDAO> {
  private final LegacyDataModule module;

  private final Provider<Context> contextProvider;

  public LegacyDataModule_ProvideConversationDAOFactory(LegacyDataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConversationDAO get() {
    // The provider is read here rather than in the constructor, so the Context is resolved anew
    // for each request.
    return provideConversationDAO(module, contextProvider.get());
  }

  public static LegacyDataModule_ProvideConversationDAOFactory create(LegacyDataModule module,
      Provider<Context> contextProvider) {
    return new LegacyDataModule_ProvideConversationDAOFactory(module, contextProvider);
  }

  public static ConversationDAO provideConversationDAO(LegacyDataModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideConversationDAO(context));
  }
}
