/*
 * Dagger factory whose get call builds a new ChatListAdapter each time, while the factory itself
 * is a single shared instance.
 */
package org.caltavio.android.ui.chats.recyclerview;

import dagger.internal.Factory;

public final class ChatListAdapter_Factory implements Factory<ChatListAdapter> {
  @Override
  public ChatListAdapter get() {
    return newInstance();
  }

  public static ChatListAdapter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ChatListAdapter newInstance() {
    return new ChatListAdapter();
  }

  /**
   * The nested holder class defers creating INSTANCE until create is first called, and class
   * initialization makes that creation happen once.
   */
  private static final class InstanceHolder {
    private static final ChatListAdapter_Factory INSTANCE = new ChatListAdapter_Factory();
  }
}
