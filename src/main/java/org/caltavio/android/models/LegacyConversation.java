/*
 * Holds a chat room in an older Gson-mapped shape and converts it to and from the data layer's
 * ChatRoom. mapToLegacyConversation turns a ChatRoom's epoch-millisecond times into formatted
 * strings and its member contacts into an id list. mapToChatRoom reverses this: it parses the
 * strings back to milliseconds, and it fetches the last message and member contacts through the
 * app component. Participant and admin ids are kept twice, as a list and as a sorted space-joined
 * string, and each getter rebuilds the list from the string when the list is empty. save()
 * persists by converting to a ChatRoom and handing it to the bridge chat room data source.
 */
package org.caltavio.android.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.utils.DateUtils;
import org.caltavio.data.model.ChatRoom;
import org.caltavio.data.model.Contact;
import org.caltavio.data.model.Message;

@Deprecated
public class LegacyConversation {

	@SerializedName("id")
	private String uuid;

	@SerializedName("name")
	private String name;

	@SerializedName("participant_ids")
	private List<String> conversationPartners;

	@SerializedName("group_admin_participant_ids")
	private List<String> groupAdmins;

	@SerializedName("messages")
	private List<LegacyMessage> rawMessages;

	@SerializedName("unread_chat_messages_since")
	private String unreadMessagesSinceDate;

	@SerializedName("unread_chat_message_count")
	private int unreadMessagesCount;

	@SerializedName("older_messages_available")
	private boolean hasMoreMessages;

	@SerializedName("group")
	private boolean isGroup;

	@SerializedName("can_send")
	private boolean canSend = true;

	@SerializedName("muted")
	private boolean muted;

	@SerializedName("muted_until")
	private String mutedUntil;

	/**
	 * Sorted, space-joined copies of the participant and admin id lists. Only the list setters
	 * write them, and getUserIds reads them to rebuild a list when the list field is null or
	 * empty.
	 */
	private String partners;
	private String admins;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sorts the given list in place, so callers pass a copy if their own order matters. For
	 * example, ["b", "a"] becomes "a b", and a null list gives the empty string.
	 */
	public static String getSortedUserIdsString(List<String> conversationPartners) {
		String partnersString = "";
		if (conversationPartners != null) {
			Collections.sort(conversationPartners);
			partnersString = TextUtils.join(" ", conversationPartners);
		}
		return partnersString.trim();
	}

	/**
	 * Walks the partners in list order and returns the first id that differs from currentUserId.
	 * If the list is empty or every id matches, it returns the empty string rather than null.
	 */
	public String getFirstConversationPartner(String currentUserId) {
		for (String id : getConversationPartners()) {
			if (!id.equals(currentUserId)) {
				return id;
			}
		}
		return "";
	}

	public List<String> getConversationPartners() {
		// Stores the result back in the field, so a list rebuilt from the string is kept, and
		// later calls return that same mutable list.
		conversationPartners = getUserIds(conversationPartners, partners);
		return conversationPartners;
	}

	public void setConversationPartners(List<String> conversationPartners) {
		this.conversationPartners = conversationPartners;
		// Sorts a copy, so the caller's list keeps its own order while only the string form is
		// sorted. A null argument throws NullPointerException from the ArrayList copy constructor.
		setPartners(getSortedUserIdsString(new ArrayList<>(conversationPartners)));
	}

	private void setPartners(final String value) {
		partners = value;
	}

	public List<String> getGroupAdmins() {
		groupAdmins = getUserIds(groupAdmins, admins);
		return groupAdmins;
	}

	public void setGroupAdmins(List<String> groupAdmins) {
		this.groupAdmins = groupAdmins;
		// Same copying as for partners. mapToLegacyConversation passes chatRoom.getAdmins() here,
		// so that value must not be null.
		setAdmins(getSortedUserIdsString(new ArrayList<>(groupAdmins)));
	}

	public boolean isAdmin(String userId) {
		return getGroupAdmins().contains(userId);
	}

	private void setAdmins(String admins) {
		this.admins = admins;
	}

	/**
	 * Splits the string on single spaces only when the list is null or empty and the string is
	 * non-empty. For example, a null list with "a b" gives ["a", "b"]. The method never returns
	 * null; otherwise it returns the list unchanged or a new empty list.
	 */
	private List<String> getUserIds(List<String> participants, String participantString) {
		if ((participants == null || participants.isEmpty()) && !TextUtils.isEmpty(participantString)) {
			participants = new ArrayList<>(Arrays.asList(participantString.split(" ")));
		}
		return participants != null ? participants : new ArrayList<>();
	}

	public String getUnreadMessagesSinceDate() {
		return unreadMessagesSinceDate;
	}

	public void setUnreadMessagesSinceDate(String unreadMessagesSinceDate) {
		this.unreadMessagesSinceDate = unreadMessagesSinceDate;
	}

	public int getUnreadMessagesCount() {
		return unreadMessagesCount;
	}

	public void setUnreadMessagesCount(int unreadMessagesCount) {
		this.unreadMessagesCount = unreadMessagesCount;
	}

	public boolean hasMoreMessages() {
		return hasMoreMessages;
	}

	public void setHasMoreMessages(boolean hasMoreMessages) {
		this.hasMoreMessages = hasMoreMessages;
	}

	/**
	 * Queries the message DAO by uuid on every call; it does not read rawMessages.
	 */
	public List<LegacyMessage> getMessages() {
		return Caltavio.getAppComponent().messageDAO().findAllMessages(getUuid());
	}

	/**
	 * Creates the list on first access, so a conversation deserialized without a messages array
	 * still returns an empty, writable list.
	 */
	public List<LegacyMessage> getRawMessages() {
		if (this.rawMessages == null) {
			this.rawMessages = new ArrayList<>();
		}
		return this.rawMessages;
	}

	public LegacyMessage getLastMessage() {
		return Caltavio.getAppComponent().messageDAO().findLastMessage(getUuid());
	}

	public boolean isGroup() {
		return isGroup;
	}

	public boolean isNamed() {
		return !TextUtils.isEmpty(name);
	}

	public boolean isMuted() {
		return muted;
	}

	public boolean canSend() {
		return canSend;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public String getMutedUntil() {
		return mutedUntil;
	}

	public void setMutedUntil(String mutedUntil) {
		this.mutedUntil = mutedUntil;
	}
	@Deprecated
	public long save() {
		Caltavio.getAppComponent().dataComponent().getBridgeChatRoomDataSource().save(mapToChatRoom(this));
		return -1;
	}

	/**
	 * Result order follows the input. A null ChatRoom in the list yields a null element instead of
	 * being skipped.
	 */
	public static List<LegacyConversation> mapToLegacyConversations(List<ChatRoom> chatRooms) {
		List<LegacyConversation> conversations = new ArrayList<>();
		for (ChatRoom chatRoom : chatRooms) {
			conversations.add(mapToLegacyConversation(chatRoom));
		}

		return conversations;
	}

	public static LegacyConversation mapToLegacyConversation(ChatRoom chatRoom) {
		if (chatRoom == null) {
			return null;
		}

		// A stored value of 0 means there is no unread marker and becomes a null string.
		// mapToChatRoom turns a null parse result back into 0.
		long unreadMessageDate = chatRoom.getUnreadMessagesSince();
		String unreadMessagesSince = unreadMessageDate != 0
				? DateUtils.getDateParser()
				.format(new Date(unreadMessageDate))
				: null;

		LegacyConversation conversation = new LegacyConversation();
		conversation.setUuid(chatRoom.getId());
		conversation.setName(chatRoom.getName());
		conversation.setUnreadMessagesSinceDate(unreadMessagesSince);
		// The count passes through Long.valueOf and is narrowed to int with intValue.
		conversation.setUnreadMessagesCount(Long.valueOf(chatRoom.getUnreadMessagesCount()).intValue());
		conversation.setHasMoreMessages(chatRoom.getHasMoreMessages());
		conversation.isGroup = chatRoom.isGroup();
		conversation.canSend = chatRoom.getCanSend();
		conversation.muted = chatRoom.getMuted();
		// Unlike the unread date, zero is not mapped to null here, so mutedUntil always holds a
		// formatted string.
		conversation.mutedUntil = DateUtils.getDateParser()
				.format(new Date(chatRoom.getMutedUntil()));

		List<String> partners = new ArrayList<>();
		// Members are reduced to their ids in member order. setConversationPartners keeps this
		// order in the list and sorts only the string copy.
		for (Contact contact : chatRoom.getMembers()) {
			partners.add(contact.getId());
		}
		conversation.setConversationPartners(partners);
		conversation.setGroupAdmins(chatRoom.getAdmins());

		return conversation;
	}

	public static ChatRoom mapToChatRoom(LegacyConversation conversation) {
		// The last message comes from the DAO by uuid rather than from rawMessages, and it is null
		// when the DAO finds none.
		LegacyMessage lastMessage = conversation.getLastMessage();
		Message message = lastMessage != null
				? LegacyMessage.mapToMessage(lastMessage)
				: null;
		// A null parse result becomes 0, matching the 0-to-null rule in mapToLegacyConversation.
		Date unreadSinceDate = DateUtils.parse(conversation.unreadMessagesSinceDate);
		long unreadMessageSince = unreadSinceDate != null
				? unreadSinceDate.getTime()
				: 0;
		Date mutedUntilDate = DateUtils.parse(conversation.mutedUntil);
		long mutedUntilDateMillis = mutedUntilDate != null
				? mutedUntilDate.getTime()
				: 0;
		// Members are obtained by passing the partner ids, rebuilt from the string if needed, to
		// the bridge contact data source's in method.
		return new ChatRoom(conversation.uuid,
				conversation.name,
				unreadMessageSince,
				conversation.unreadMessagesCount,
				conversation.hasMoreMessages,
				conversation.isGroup,
				conversation.canSend,
				conversation.muted,
				mutedUntilDateMillis,
				message,
							Caltavio.getAppComponent().dataComponent().getBridgeContactDataSource().in(conversation
								.getConversationPartners()),
				conversation.getGroupAdmins());
	}

	/**
	 * Each conversation triggers its own last-message DAO lookup and contact lookup inside
	 * mapToChatRoom.
	 */
	public static List<ChatRoom> mapToChatRooms(Collection<? extends LegacyConversation> conversations) {
		List<ChatRoom> chatRooms = new ArrayList<>();
		for (LegacyConversation legacyConversation : conversations) {
			chatRooms.add(mapToChatRoom(legacyConversation));
		}

		return chatRooms;
	}
}
