package org.caltavio.android.ui.chats.recyclerview;

import androidx.core.util.Pair;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import java.util.Date;

import javax.inject.Inject;

import org.caltavio.android.data.dto.AvatarDto;
import org.caltavio.android.data.dto.ChatDto;
import org.caltavio.android.inject.scopes.PerViewHolder;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.ui.base.viewmodel.BaseViewModel;
import org.caltavio.android.utils.DateUtils;
import org.caltavio.android.utils.ObservableString;

/**
 * One instance per view holder; each rebind calls setChat again and overwrites the displayed
 * values.
 */
@PerViewHolder
public class ChatListItemViewModel
        extends BaseViewModel<ChatListItemMvvm.View>
        implements ChatListItemMvvm.ViewModel {

    private ChatDto mChat;

    /**
     * Initial empty and false values give the bindings something to show before the first setChat.
     */
    private ObservableString mName = new ObservableString("");
    private ObservableString mLastMessage = new ObservableString("");
    private ObservableString mTime = new ObservableString("");
    private ObservableString mUnretMessagesCount = new ObservableString("");
    private ObservableBoolean mUnread = new ObservableBoolean(false);
    private ObservableBoolean mGroup = new ObservableBoolean(false);
    private ObservableField<AvatarDto> mFirstAvatar = new ObservableField<>();
    private ObservableField<AvatarDto> mSecondAvatar = new ObservableField<>();

    @Inject
    ChatListItemViewModel() {
        super();
    }

    @Override
    public ObservableString getName() {
        return mName;
    }

    @Override
    public ObservableString getLastMessage() {
        return mLastMessage;
    }

    @Override
    public ObservableString getTime() {
        return mTime;
    }

    @Override
    public ObservableString getUnreadMessageCount() {
        return mUnretMessagesCount;
    }

    @Override
    public ObservableBoolean isUnread() {
        return mUnread;
    }

    @Override
    public ObservableBoolean isGroup() {
        return mGroup;
    }

    @Override
    public ObservableField<AvatarDto> getFirstAvatar() {
        return mFirstAvatar;
    }

    @Override
    public ObservableField<AvatarDto> getSecondAvatar() {
        return mSecondAvatar;
    }

    @Override
    public void setChat(ChatDto chat) {
        // chat must not be null; its fields are read right away.
        mChat = chat;
        mName.set(mChat.name);
        mLastMessage.set(mChat.lastMessage);
        mTime.set(formatLastMessageDate(mChat.date));
        mUnretMessagesCount.set(formatUnreadMessageCount());
        mUnread.set(mChat.unread);
        mGroup.set(mChat.group);
        getView(view -> {

            // A null or empty avatar list returns early and leaves mFirstAvatar as the previous
            // chat set it.
            if (mChat.avatars == null || mChat.avatars.isEmpty())
                return;

            if (mChat.group) {
                // Group chats pass the second avatar, or null when there is only one entry.
                view.loadDoubleAvatar(mChat.avatars.get(0), mChat.avatars.size() >= 2 ? mChat.avatars.get(1) : null);
            } else {
                // Single chats publish the avatar through mFirstAvatar instead of a view call.
                Pair<String, LegacyContact.OnlineState> avatarPair = mChat.avatars.get(0);
                AvatarDto avatar = new AvatarDto();
                avatar.url = avatarPair.first;
                avatar.onlineState = avatarPair.second;
                mFirstAvatar.set(avatar);
            }
        });

    }

    @Override
    public void onChatClick() {
        // Reads mChat, so setChat must have run first.
        getView(view -> view.navigateToChat(mChat.chatId, mChat.currentUserId));
    }

    /**
     * A null date gives "". Checks go from narrowest to widest, because a date from today is also
     * in the current week and year.
     */
    private String formatLastMessageDate(Date date) {
        String formattedDate = "";
        if (date != null) {
            long timestamp = date.getTime();
            if (DateUtils.isToday(timestamp)) {
                formattedDate = DateUtils.formatTime(date);
            } else if (DateUtils.isCurrentWeek(date)) {
                formattedDate = DateUtils.formatDay(date);
            } else if (DateUtils.isCurrentYear(date)) {
                formattedDate = DateUtils.formatDate(date);
            } else {
                formattedDate = DateUtils.formatYear(date);
            }
        }
        return formattedDate;
    }

    /**
     * 0 gives "", 7 gives "7", 12 gives "9+".
     */
    private String formatUnreadMessageCount() {
        if (mChat.unreadCount != 0) {
            if (mChat.unreadCount < 10) {
                return mChat.unreadCount + "";
            } else {
                return "9+";
            }
        } else {
            return "";
        }
    }

}
