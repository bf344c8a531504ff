/*
 * Builds ContactListViewModel instances for injection. get draws a fresh Context, ContactsDAO,
 * CommunityManager and Resources from its four providers on each call and passes them to the
 * constructor. create builds the factory from those providers, and newInstance builds a view model
 * straight from values.
 */
package org.caltavio.android.ui.contacts;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.caltavio.android.components.data.CommunityManager;
import org.caltavio.android.components.data.ContactsDAO;

public final class ContactListViewModel_Factory implements Factory<ContactListViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<ContactsDAO> contactsDAOProvider;

  private final Provider<CommunityManager> communityManagerProvider;

  private final Provider<Resources> resourcesProvider;

  public ContactListViewModel_Factory(Provider<Context> contextProvider,
      Provider<ContactsDAO> contactsDAOProvider,
      Provider<CommunityManager> communityManagerProvider,
      Provider<Resources> resourcesProvider) {
    this.contextProvider = contextProvider;
    this.contactsDAOProvider = contactsDAOProvider;
    this.communityManagerProvider = communityManagerProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public ContactListViewModel get() {
    // The context supplied here must be a Caltavio, because the constructor casts it; any other
    // Context makes get throw a ClassCastException.
    return newInstance(contextProvider.get(), contactsDAOProvider.get(), communityManagerProvider.get(), resourcesProvider.get());
  }

  public static ContactListViewModel_Factory create(Provider<Context> contextProvider,
      Provider<ContactsDAO> contactsDAOProvider,
      Provider<CommunityManager> communityManagerProvider,
      Provider<Resources> resourcesProvider) {
    return new ContactListViewModel_Factory(contextProvider, contactsDAOProvider, communityManagerProvider, resourcesProvider);
  }

  /**
   * Can reach the package-private constructor because this class is in the same package.
   */
  public static ContactListViewModel newInstance(Context context, ContactsDAO contactsDAO,
      CommunityManager communityManager, Resources resources) {
    return new ContactListViewModel(context, contactsDAO, communityManager, resources);
  }
}
