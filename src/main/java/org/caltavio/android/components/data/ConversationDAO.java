/*
 * Adapts the bridge chat room data source to legacy conversations, mapping LegacyConversation to
 * and from ChatRoom. Saving a batch also stores every member contact and each conversation's raw
 * messages through MessageDAO. Removing one conversation deletes its attachments, then its
 * messages, then the chat room. mMessageDAO and mAttachmentDAO are package-visible and must be set
 * from outside, as ConversationDAO_ does, before saveAll or remove(LegacyConversation) is called.
 */
package org.caltavio.android.components.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.models.LegacyConversation;
import org.caltavio.android.models.LegacyMessage;
import org.caltavio.data.local.api.bridge.BridgeChatRoomDataSource;
import org.caltavio.data.local.api.bridge.BridgeContactDataSource;
import org.caltavio.data.local.api.bridge.SynchronousLocalDataSource;
import org.caltavio.data.model.ChatRoom;

@Deprecated
public class ConversationDAO implements SynchronousLocalDataSource<LegacyConversation> {
    private final BridgeChatRoomDataSource delegate =
            Caltavio.getAppComponent().dataComponent().getBridgeChatRoomDataSource();
    private final BridgeContactDataSource contactDataSource =
            Caltavio.getAppComponent().dataComponent().getBridgeContactDataSource();
    /**
     * Set by the subclass's initialization; saveAll and single-item remove dereference it.
     */
    MessageDAO mMessageDAO;
    AttachmentDAO mAttachmentDAO;

    public int unreadMessagesCount(){
        return delegate.countUnreadMessages();
    }

    public List<LegacyConversation> findConversationsWithPartners(String ownerId, List<String> partnerIds){
        List<ChatRoom> chatRooms = delegate.findChatRoomsWithPartners(ownerId, partnerIds);
        return LegacyConversation.mapToLegacyConversations(chatRooms);
    }

    /**
     * Same result as findAll.
     */
    public List<LegacyConversation> getLastConversations() {
        return findAll();
    }

    @Override
    public void saveAll(Collection<? extends LegacyConversation> conversations) {
        List<ChatRoom> chatRooms = LegacyConversation.mapToChatRooms(conversations);
        // A HashSet passes a contact who belongs to several chat rooms to the contact source only
        // once, as far as the member type's equals and hashCode treat the copies as equal.
        Set contacts = new HashSet<>();
        for (ChatRoom chatRoom : chatRooms) {
            contacts.addAll(chatRoom.getMembers());
        }
        // Contacts are stored before the chat rooms, and messages only after the rooms.
        contactDataSource.saveAll(contacts);
        delegate.saveAll(chatRooms);
        List<LegacyMessage> messages = new ArrayList<>();
        for (LegacyConversation conversation: conversations) {
            // Each raw message is tied back to its conversation, marked delivered, and given a
            // submittedAt equal to its createdAt before saving. This changes the caller's message
            // objects in place.
            for (LegacyMessage message: conversation.getRawMessages()) {
                message.setConversation(conversation);
                message.setDelivered(true);
                message.setSubmittedAt(message.getCreatedAt());
                messages.add(message);
            }
        }
        mMessageDAO.saveAll(messages);
    }

    @Override
    public long count() {
        return delegate.count();
    }

    @Override
    public List<LegacyConversation> findAll() {
        return LegacyConversation.mapToLegacyConversations(delegate.findAll());
    }

    @Override
    public List<LegacyConversation> findByIdList(String chatRoomIds) {
        return LegacyConversation.mapToLegacyConversations(delegate.findByIdList(chatRoomIds));
    }

    @Override
    public LegacyConversation findById(String chatRoomId) {
        return LegacyConversation.mapToLegacyConversation(delegate.findById(chatRoomId));
    }

    @Override
    public void save(LegacyConversation conversation) {
        delegate.save(LegacyConversation.mapToChatRoom(conversation));
    }

    @Override
    public void updateAll(Collection<? extends LegacyConversation> chatRooms) {
        delegate.updateAll(LegacyConversation.mapToChatRooms(chatRooms));
    }

    @Override
    public void remove(LegacyConversation chatRoom) {
        // Attachments from all messages are collected first so they can be removed before the
        // messages that hold them, and messages before their chat room.
        List<LegacyMessage> deletingMessages = chatRoom.getMessages();
        List deletingAttachments = new ArrayList<>();
        for (LegacyMessage message : deletingMessages) {
            deletingAttachments.addAll(message.getAttachments());
        }
        mAttachmentDAO.remove(deletingAttachments);
        mMessageDAO.remove(deletingMessages);
        delegate.remove(LegacyConversation.mapToChatRoom(chatRoom));
    }

    @Override
    public void remove(List<? extends LegacyConversation> chatRooms) {
        delegate.remove(LegacyConversation.mapToChatRooms(chatRooms));
    }

    @Override
    public void removeAll() {
        delegate.removeAll();
    }
}
