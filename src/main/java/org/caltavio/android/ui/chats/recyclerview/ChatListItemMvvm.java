/*
 * Defines the contract between a chat list row and its view model. The holder passes a ChatDto in
 * through setChat, and the view model exposes observable name, message, time, unread and avatar
 * values for data binding. Clicks go through onChatClick. In the other direction, the view model
 * can ask the view to load one or two avatars, each given as a string paired with an online state,
 * or to open a chat for a chat id and the current user id.
 */
package org.caltavio.android.ui.chats.recyclerview;

import androidx.core.util.Pair;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import org.caltavio.android.data.dto.AvatarDto;
import org.caltavio.android.data.dto.ChatDto;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.ui.base.view.MvvmView;
import org.caltavio.android.ui.base.viewmodel.MvvmViewModel;
import org.caltavio.android.utils.ObservableString;

public interface ChatListItemMvvm {

    interface View extends MvvmView {

      void loadSingleAvatar(Pair<String, LegacyContact.OnlineState> avatar);

      void loadDoubleAvatar(Pair<String, LegacyContact.OnlineState> first,
                            Pair<String, LegacyContact.OnlineState> second);

      void navigateToChat(String chatId, String currentUserId);

    }

    interface ViewModel extends MvvmViewModel<View> {

      ObservableString getName();

      ObservableString getLastMessage();

      ObservableString getTime();

      /**
       * The unread count is exposed as text rather than a number, so the layout can bind it
       * directly.
       */
      ObservableString getUnreadMessageCount();

      ObservableBoolean isUnread();

      ObservableBoolean isGroup();

      ObservableField<AvatarDto> getFirstAvatar();

      ObservableField<AvatarDto> getSecondAvatar();

      void setChat(ChatDto chatDto);

      void onChatClick();

    }

}
