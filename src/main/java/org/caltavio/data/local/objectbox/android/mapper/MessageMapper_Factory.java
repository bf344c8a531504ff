/*
 * Assembles a MessageMapper from an AttachmentsBox, a ContactsBox and a BoxStore, each held as a
 * provider and resolved only when get() runs. get() fetches the three values and passes them to
 * newInstance, which calls the MessageMapper constructor. create is a static alternative to the
 * factory constructor.
 */
package org.caltavio.data.local.objectbox.android.mapper;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

import org.caltavio.data.local.objectbox.android.datasource.AttachmentsBox;
import org.caltavio.data.local.objectbox.android.datasource.ContactsBox;

public final class MessageMapper_Factory implements Factory<MessageMapper> {
  private final Provider<AttachmentsBox> attachmentsBoxProvider;

  private final Provider<ContactsBox> contactsBoxProvider;

  private final Provider<BoxStore> boxStoreProvider;

  public MessageMapper_Factory(Provider<AttachmentsBox> attachmentsBoxProvider,
      Provider<ContactsBox> contactsBoxProvider, Provider<BoxStore> boxStoreProvider) {
    this.attachmentsBoxProvider = attachmentsBoxProvider;
    this.contactsBoxProvider = contactsBoxProvider;
    this.boxStoreProvider = boxStoreProvider;
  }

  @Override
  public MessageMapper get() {
    // The providers are queried left to right: attachments box, contacts box, then store. A
    // separate MessageMapper is built on each call.
    return newInstance(attachmentsBoxProvider.get(), contactsBoxProvider.get(), boxStoreProvider.get());
  }

  public static MessageMapper_Factory create(
      Provider<AttachmentsBox> attachmentsBoxProvider, Provider<ContactsBox> contactsBoxProvider,
      Provider<BoxStore> boxStoreProvider) {
    return new MessageMapper_Factory(attachmentsBoxProvider, contactsBoxProvider, boxStoreProvider);
  }

  /**
   * Used by get(), and callable on its own when the three dependencies are already available,
   * bypassing the providers entirely.
   */
  public static MessageMapper newInstance(AttachmentsBox attachmentsBox, ContactsBox contactsBox,
      BoxStore boxStore) {
    return new MessageMapper(attachmentsBox, contactsBox, boxStore);
  }
}
