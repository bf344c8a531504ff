/*
 * Supplies ContactListItemViewModel instances for injection, taking a Resources object from the
 * given provider on each get call and passing it to the constructor. create returns a new factory
 * on every call.
 */
package org.caltavio.android.ui.contacts.recyclerview;

import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactListItemViewModel_Factory implements Factory<ContactListItemViewModel> {
  private final Provider<Resources> resourcesProvider;

  public ContactListItemViewModel_Factory(Provider<Resources> resourcesProvider) {
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public ContactListItemViewModel get() {
    return newInstance(resourcesProvider.get());
  }

  public static ContactListItemViewModel_Factory create(Provider<Resources> resourcesProvider) {
    return new ContactListItemViewModel_Factory(resourcesProvider);
  }

  public static ContactListItemViewModel newInstance(Resources resources) {
    return new ContactListItemViewModel(resources);
  }
}
