/*
 * Adapts LegacyDataModule.provideContactsDAO to a Factory. get() pulls a Context from
 * contextProvider, hands it with the module to the static helper, and lets
 * checkNotNullFromProvides turn a null DAO into a NullPointerException. The factory holds no DAO,
 * so repeated get() calls each go through the module to ContactsDAO_.getInstance_.
 */
package org.caltavio.android.inject.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.caltavio.android.components.data.ContactsDAO;

public final class LegacyDataModule_ProvideContactsDAOFactory implements Factory<ContactsDAO> {
  private final LegacyDataModule module;

  private final Provider<Context> contextProvider;

  public LegacyDataModule_ProvideContactsDAOFactory(LegacyDataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContactsDAO get() {
    return provideContactsDAO(module, contextProvider.get());
  }

  public static LegacyDataModule_ProvideContactsDAOFactory create(LegacyDataModule module,
      Provider<Context> contextProvider) {
    return new LegacyDataModule_ProvideContactsDAOFactory(module, contextProvider);
  }

  public static ContactsDAO provideContactsDAO(LegacyDataModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideContactsDAO(context));
  }
}
