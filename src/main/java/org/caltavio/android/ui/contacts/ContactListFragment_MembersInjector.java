/*
 * Fills the injectable fields of a ContactListFragment. injectMembers sets the view model and the
 * navigator through the base fragment's injector, then stores a ContactsAdapter in
 * mContactListAdapter. The view model and the adapter are fetched from their providers once per
 * injection. The navigator provider itself is handed over, so the navigator is resolved only when
 * the fragment calls get on it.
 */
package org.caltavio.android.ui.contacts;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.caltavio.android.ui.base.BaseFragment_MembersInjector;
import org.caltavio.android.ui.base.navigator.FragmentNavigator;
import org.caltavio.android.ui.contacts.recyclerview.ContactsAdapter;

public final class ContactListFragment_MembersInjector implements MembersInjector<ContactListFragment> {
  private final Provider<ContactListMvvm.ViewModel> viewModelProvider;

  private final Provider<FragmentNavigator> navigatorProvider;

  private final Provider<ContactsAdapter> mContactListAdapterProvider;

  public ContactListFragment_MembersInjector(Provider<ContactListMvvm.ViewModel> viewModelProvider,
      Provider<FragmentNavigator> navigatorProvider,
      Provider<ContactsAdapter> mContactListAdapterProvider) {
    this.viewModelProvider = viewModelProvider;
    this.navigatorProvider = navigatorProvider;
    this.mContactListAdapterProvider = mContactListAdapterProvider;
  }

  public static MembersInjector<ContactListFragment> create(
      Provider<ContactListMvvm.ViewModel> viewModelProvider,
      Provider<FragmentNavigator> navigatorProvider,
      Provider<ContactsAdapter> mContactListAdapterProvider) {
    return new ContactListFragment_MembersInjector(viewModelProvider, navigatorProvider, mContactListAdapterProvider);
  }

  @Override
  public void injectMembers(ContactListFragment instance) {
    BaseFragment_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    // Passes the provider, not a value; the fragment reads it with navigator.get() each time it
    // navigates.
    BaseFragment_MembersInjector.injectNavigator(instance, navigatorProvider);
    injectMContactListAdapter(instance, mContactListAdapterProvider.get());
  }

  /**
   * Writes the field directly, which works because the field has package visibility and this class
   * is in the same package.
   */
  public static void injectMContactListAdapter(ContactListFragment instance,
      ContactsAdapter mContactListAdapter) {
    instance.mContactListAdapter = mContactListAdapter;
  }
}
