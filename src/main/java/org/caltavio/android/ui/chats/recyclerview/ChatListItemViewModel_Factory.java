/*
 * Dagger factory for ChatListItemViewModel. Each get call builds a new view model, while create
 * always returns one shared factory instance held in a lazily initialized nested class.
 */
package org.caltavio.android.ui.chats.recyclerview;

import dagger.internal.Factory;

public final class ChatListItemViewModel_Factory implements Factory<ChatListItemViewModel> {
  @Override
  public ChatListItemViewModel get() {
    return newInstance();
  }

  public static ChatListItemViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ChatListItemViewModel newInstance() {
    return new ChatListItemViewModel();
  }

  private static final class InstanceHolder {
    private static final ChatListItemViewModel_Factory INSTANCE = new ChatListItemViewModel_Factory();
  }
}
