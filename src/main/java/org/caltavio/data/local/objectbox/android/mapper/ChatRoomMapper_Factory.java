/*
 * Assembles a ChatRoomMapper from four dependencies: a MessageMapper, a MessagesBox, a ContactsBox
 * and a BoxStore. The factory keeps one provider for each and resolves all four only inside get().
 * It then hands them in that fixed order to newInstance and from there to the ChatRoomMapper
 * constructor. create and the public constructor both just store the four providers.
 */
package org.caltavio.data.local.objectbox.android.mapper;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

import org.caltavio.data.local.objectbox.android.datasource.ContactsBox;
import org.caltavio.data.local.objectbox.android.datasource.MessagesBox;

public final class ChatRoomMapper_Factory implements Factory<ChatRoomMapper> {
  private final Provider<MessageMapper> messageMapperProvider;

  private final Provider<MessagesBox> messagesBoxProvider;

  private final Provider<ContactsBox> contactsBoxProvider;

  private final Provider<BoxStore> boxStoreProvider;

  public ChatRoomMapper_Factory(Provider<MessageMapper> messageMapperProvider,
      Provider<MessagesBox> messagesBoxProvider, Provider<ContactsBox> contactsBoxProvider,
      Provider<BoxStore> boxStoreProvider) {
    this.messageMapperProvider = messageMapperProvider;
    this.messagesBoxProvider = messagesBoxProvider;
    this.contactsBoxProvider = contactsBoxProvider;
    this.boxStoreProvider = boxStoreProvider;
  }

  @Override
  public ChatRoomMapper get() {
    // Java evaluates these arguments left to right, so the providers are queried in the order
    // message mapper, messages box, contacts box, store. Each call yields a new ChatRoomMapper.
    return newInstance(messageMapperProvider.get(), messagesBoxProvider.get(), contactsBoxProvider.get(), boxStoreProvider.get());
  }

  public static ChatRoomMapper_Factory create(Provider<MessageMapper> messageMapperProvider,
      Provider<MessagesBox> messagesBoxProvider, Provider<ContactsBox> contactsBoxProvider,
      Provider<BoxStore> boxStoreProvider) {
    return new ChatRoomMapper_Factory(messageMapperProvider, messagesBoxProvider, contactsBoxProvider, boxStoreProvider);
  }

  /**
   * The parameter order must match the ChatRoomMapper constructor. All four types differ, so a
   * mismatch fails to compile rather than silently swapping arguments.
   */
  public static ChatRoomMapper newInstance(MessageMapper messageMapper, MessagesBox messagesBox,
      ContactsBox contactsBox, BoxStore boxStore) {
    return new ChatRoomMapper(messageMapper, messagesBox, contactsBox, boxStore);
  }
}
