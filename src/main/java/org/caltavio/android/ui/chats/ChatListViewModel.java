/*
 * Builds the rows of the chat list from stored conversations and sends them to the attached view.
 * loadChats reads all conversations on an io thread, sorts them newest-first by last message,
 * turns each into a ChatDto and collects them into one list. The list goes through setState to the
 * view on the main thread, and nothing reaches the view if it was detached meanwhile. Single and
 * group conversations are mapped differently, share helpers for last-message text, unread flag and
 * date, and look partners up in the contacts store.
 */
package org.caltavio.android.ui.chats;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.core.util.Pair;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.caltavio.android.R;
import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.components.data.ConversationDAO;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.data.dto.ChatDto;
import org.caltavio.android.inject.qualifiers.AppContext;
import org.caltavio.android.inject.scopes.PerFragment;
import org.caltavio.android.models.LegacyAttachment;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.LegacyConversation;
import org.caltavio.android.models.LegacyMessage;
import org.caltavio.android.ui.base.viewmodel.BaseViewModel;
import org.caltavio.android.utils.DateUtils;

@PerFragment
public class ChatListViewModel extends BaseViewModel<ChatListMvvm.View> implements ChatListMvvm.ViewModel {

    private final ConversationDAO mChatDAO;

    private final ContactsDAO mContactsDAO;

    private final Resources mResources;

    private final Caltavio mCaltavio;

    /**
     * Current user id, used to drop the user from group partners, to mark own messages and in
     * action texts.
     */
    private String mCurrentUserId;

    /**
     * Id matched against a single conversation's partner to flag bot chats.
     */
    private String mBotId;

    private enum ChatListState {
        INITIAL,
        CHATS_LOADED
    }

    @Inject
    ChatListViewModel(ConversationDAO chatDAO,
                      ContactsDAO contactsDAO,
                      Resources resources,
                      @AppContext Context appContext) {
        mChatDAO = chatDAO;
        mContactsDAO = contactsDAO;
        mResources = resources;
        // The application context must be a Caltavio, or this throws ClassCastException. The user id
        // and bot id are read only once, here.
        mCaltavio = (Caltavio)appContext;
        mCurrentUserId = mCaltavio.getCurrentUserId();
        mBotId = mCaltavio.getUserProfile().botUserId;
    }

    /**
     * The subscription is added to the shared disposable set, so detachView clears it and a load
     * still running is dropped.
     */
    @Override
    public void loadChats() {
        // findAll() runs on an io thread at subscription, as set by subscribeOn(io). Sorting and
        // mapping run on computation threads. The view must be attached,
        // or getCompositeDisposable() is null.
        getCompositeDisposable().add(Observable
                .fromCallable(() -> mChatDAO.findAll())
                .observeOn(Schedulers.computation())
                .flatMapIterable(data -> data)
                .sorted((lhs, rhs) -> {
                    // newest last message first; chats without a parseable date count as now
                    LegacyMessage lhsLastMsg = lhs.getLastMessage();
                    LegacyMessage rhsLastMsg = rhs.getLastMessage();
                    Date now = new Date();
                    Date lhsDate = now, rhsDate = now;
                    if (lhsLastMsg != null) {
                        Date date = DateUtils.parse(lhsLastMsg.getCreatedAt());
                        if (date != null) lhsDate = date;
                    }
                    if (rhsLastMsg != null) {
                        Date date = DateUtils.parse(rhsLastMsg.getCreatedAt());
                        if (date != null) rhsDate = date;
                    }
                    // Descending order: if lhs was created at 10:00 and rhs at 11:00, rhs compares
                    // later, the result is positive, and rhs comes first.
                    return rhsDate.compareTo(lhsDate);
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from reading or sorting are printed here and still travel on to
                        // the subscribe error handler, which prints their message.
                        throwable.printStackTrace();
                    }
                })
                .flatMap(conversation -> Observable.just(chatFromConversation(conversation)))
                .toList()
                .subscribeOn(Schedulers.io())
                .subscribe(this::onChatsLoaded,
                        (error) -> System.err.println(error.getMessage())));
    }

    @Override
    public boolean canStartChat() {
        return !mCaltavio.getUserProfile().isShallow();
    }

    /**
     * Display loaded chats.
     *
     * @param chats The chats to be displayed.
     */
    private void onChatsLoaded(List<ChatDto> chats) {
        setState(ChatListState.CHATS_LOADED, chats);
    }

    private void setState(ChatListState state, List<ChatDto> chats) {
        // getView runs the switch on the main thread, and only if a view is attached when this is
        // called; otherwise nothing happens.
        getView(view -> {
            switch (state) {
                case INITIAL:
                    break;
                case CHATS_LOADED:
                    view.onChatsLoaded(chats);
                    break;
            }
        });
    }

    private ChatDto chatFromConversation(LegacyConversation conversation) {
        // The group flag chooses the mapping: group rows join partner names, and single rows use
        // the one partner's contact.
        return conversation.isGroup() ? fromGroupConversation(conversation) : fromSingleConversation(conversation);
    }

    private ChatDto fromSingleConversation(LegacyConversation conversation) {
        LegacyMessage lastMessage = conversation.getLastMessage();

        // Requires a partner id, or a NullPointerException is thrown below. Without a stored
        // contact the name is empty and there is no avatar.
        String conversationPartnerId = conversation.getFirstConversationPartner(mCurrentUserId);
        LegacyContact contact = mContactsDAO.findById(conversationPartnerId);

        ChatDto chatDto = new ChatDto();
        chatDto.chatId = conversation.getUuid();
        chatDto.bot = conversationPartnerId.equals(mBotId);
        chatDto.currentUserId = mCurrentUserId;
        chatDto.group = false;
        chatDto.name = contact != null ? contact.getFullName() : "";
        chatDto.lastMessage = getLastMessageText(lastMessage);
        chatDto.unread = isMessageUnread(conversation, lastMessage);
        chatDto.date = getMessageDate(lastMessage);
        // The unread flag and unreadCount come from different sources: the flag compares dates,
        // while the count is the conversation's own.
        chatDto.unreadCount = conversation.getUnreadMessagesCount();
        // One avatar pair when the contact is stored: the avatar URL and online state of the partner.
        if (contact != null) {
            chatDto.avatars = Collections.singletonList(new Pair<>(contact.getAvatarUrl(), contact.getOnlineState()));
        } else {
            chatDto.avatars = Collections.emptyList();
        }
        return chatDto;
    }

    private ChatDto fromGroupConversation(LegacyConversation conversation) {
        LegacyMessage lastMessage = conversation.getLastMessage();

        // Copied so that removing the current user leaves the conversation's list untouched;
        // remove drops only the first match.
        List<String> pertnerIds = new ArrayList<>(conversation.getConversationPartners());
        pertnerIds.remove(mCurrentUserId);
        List<String> names = new ArrayList<>();
        List avatars = new ArrayList<>();
        for (String id : pertnerIds) {
            LegacyContact contact = mContactsDAO.findById(id);
            if (contact != null) {
                names.add(contact.getFirstName());
                // At most two avatars are kept, taken from the first two partners found in the
                // store.
                if (avatars.size() < 2) {
                    avatars.add(new Pair<>(contact.getAvatarUrl(), contact.getOnlineState()));
                }
            }
        }
        String chatName;
        // Names A, B, C, D give "A, B, C & D"; two names give "A & B"; one gives just that name;
        // none gives an empty string.
        if (names.size() > 2) {
            String lastName = names.remove(names.size() - 1);
            String firstNames = TextUtils.join(", ", names);
            chatName = TextUtils.join(" & ", new String[]{firstNames, lastName});
        } else {
            chatName = TextUtils.join(" & ", names);
        }
        // A set conversation name wins over the joined partner names.
        if (conversation.isNamed()) {
            chatName = conversation.getName();
        }
        // Falls back to the generic group title when nothing is left, for example with no stored
        // contacts and no name.
        if (TextUtils.isEmpty(chatName)) {
            chatName = mResources.getString(R.string.ttl_chat_group);
        }

        ChatDto chatDto = new ChatDto();
        chatDto.chatId = conversation.getUuid();
        chatDto.currentUserId = mCurrentUserId;
        chatDto.group = true;
        chatDto.name = chatName;
        chatDto.lastMessage = getLastMessageText(lastMessage);
        chatDto.unread = isMessageUnread(conversation, lastMessage);
        chatDto.date = getMessageDate(lastMessage);
        chatDto.unreadCount = conversation.getUnreadMessagesCount();
        chatDto.avatars = avatars;
        return chatDto;
    }

    private boolean isOwnMessage(LegacyMessage lastMessage) {
        // Requires a non-null message with a sender id; getLastMessageText calls it only after its
        // null check.
        return lastMessage.getSenderId().equals(mCurrentUserId);
    }

    /**
     * Text comes from the message or, when that is empty, from the first attachment's name if
     * there is one. Own messages then get the you_message string and a space in front, so own text
     * Hi reads as that string, a space, then Hi. A message action replaces the whole result with
     * its own text. A null message gives an empty string.
     */
    private String getLastMessageText(LegacyMessage lastMessage) {
        String text = "";
        if (lastMessage != null) {
            text = lastMessage.getText();
            if (TextUtils.isEmpty(text)) {
                List<LegacyAttachment> attachments = lastMessage.getAttachments();
                if (attachments != null && attachments.size() > 0) {
                    LegacyAttachment attachment = attachments.get(0);
                    text = attachment.getName();
                }
            }
            if (isOwnMessage(lastMessage)) {
                String youPrefix = mResources.getString(R.string.you_message);
                text = youPrefix + " " + text;
            }
            if (lastMessage.hasMessageAction()) {
                String senderName = "";
                // The sender name stays empty if the contact is not stored; the action text
                // receives it along with both ids.
                LegacyContact contact = mContactsDAO.findById(lastMessage.getSenderId());
                if (contact != null) {
                    senderName = contact.getFullName();
                }
                text = lastMessage.getMessageAction().getActionText(mResources,
                        lastMessage.getSenderId(), mCurrentUserId, senderName);
            }
        }
        return text;
    }

    /**
     * Unread when the conversation has an unread-since date and the last message is at or after
     * it: with a date of 10:00, a message at 10:00 or 10:05 is unread and one at 09:59 is read.
     * Any missing or unparseable date counts as read.
     */
    private boolean isMessageUnread(LegacyConversation conversation, LegacyMessage lastMessage) {
        boolean read = true;
        String unreadMessagesSinceDate = conversation.getUnreadMessagesSinceDate();
        if (!TextUtils.isEmpty(unreadMessagesSinceDate) && lastMessage != null) {
            Date unreadSinceDate = DateUtils.parse(unreadMessagesSinceDate);
            Date messageDate = DateUtils.parse(lastMessage.getCreatedAt());
            if (unreadSinceDate != null && messageDate != null && !messageDate.before(unreadSinceDate)) {
                read = false;
            }
        }
        return !read;
    }

    /**
     * Null when there is no message or no creation date; otherwise whatever DateUtils.parse
     * returns.
     */
    private Date getMessageDate(LegacyMessage lastMessage) {
        Date date = null;
        if (lastMessage != null && !TextUtils.isEmpty(lastMessage.getCreatedAt())) {
            date = DateUtils.parse(lastMessage.getCreatedAt());
        }
        return date;
    }
}
