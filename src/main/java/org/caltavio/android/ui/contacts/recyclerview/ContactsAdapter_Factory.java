/*
 * Supplies ContactsAdapter instances for injection: get and newInstance each build a new adapter,
 * and create returns one shared factory created on first use.
 */
package org.caltavio.android.ui.contacts.recyclerview;

import dagger.internal.Factory;

public final class ContactsAdapter_Factory implements Factory<ContactsAdapter> {
  @Override
  public ContactsAdapter get() {
    return newInstance();
  }

  public static ContactsAdapter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ContactsAdapter newInstance() {
    return new ContactsAdapter();
  }

  private static final class InstanceHolder {
    private static final ContactsAdapter_Factory INSTANCE = new ContactsAdapter_Factory();
  }
}
