/*
 * Supplies ContactHeaderItemViewModel instances for injection: get and newInstance each build a
 * new object, while create always returns one shared factory held in a nested holder class.
 */
package org.caltavio.android.ui.contacts.recyclerview;

import dagger.internal.Factory;

public final class ContactHeaderItemViewModel_Factory implements Factory<ContactHeaderItemViewModel> {
  @Override
  public ContactHeaderItemViewModel get() {
    return newInstance();
  }

  public static ContactHeaderItemViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ContactHeaderItemViewModel newInstance() {
    return new ContactHeaderItemViewModel();
  }

  private static final class InstanceHolder {
    private static final ContactHeaderItemViewModel_Factory INSTANCE = new ContactHeaderItemViewModel_Factory();
  }
}
