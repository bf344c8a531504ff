/*
 * Keeps locally stored contacts, conversations, messages and attachments in step with a server,
 * using socket events for live updates and HTTP calls for full reloads, and tells registered
 * CommunityObserver instances about each change. setup subscribes the listener fields to their
 * socket events and clear removes them again; each listener forwards its payload to a handle
 * method, which updates the DAOs and then notifies observers. On connect the contacts are fetched
 * first and, only after they succeed, the conversations. While a conversation reload is running,
 * isProcessingConversations is set, and incoming chat messages are parked in a queue and merged
 * into the fresh conversation list before it is saved. setup must run before observers can be
 * registered and before the send and mark-read methods do anything.
 */
package org.caltavio.android.components.data;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.components.socket.DefaultEmitterListener;
import org.caltavio.android.components.socket.DefaultJSONEmitterListener;
import org.caltavio.android.components.socket.DefaultOnlineStatusEmitterListener;
import org.caltavio.android.components.socket.SocketAPI;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.CommunityObserver;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.models.LegacyAttachment;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.LegacyConversation;
import org.caltavio.android.models.LegacyMessage;
import org.caltavio.android.models.MessageAction;
import org.caltavio.android.models.MessageActionType;
import org.caltavio.android.utils.ConversationDeserializer;
import org.caltavio.android.utils.DateUtils;
import org.caltavio.android.utils.MessageDeserializer;
import org.caltavio.android.utils.SuperClassExclusionStrategy;

public class CommunityManager {
	private final static String TAG = "CommunityManager";
	ICaltavioAPI mAPI;
	Caltavio mCaltavio;
	ContactsDAO mContactsDAO;
	ConversationDAO mConversationDAO;
	MessageDAO mMessageDAO;
	AttachmentDAO mAttachmentDAO;
	/**
	 * Guards setup against subscribing twice, and makes sendMessage and markAsReadOverSocket
	 * return early both before setup and after clear.
	 */
	private boolean isSetup = false;

	/**
	 * Created in setup, so registerObserver and every notify method need setup to have run first;
	 * clear empties the set but keeps it.
	 */
	private Set<CommunityObserver> mObserverList;
	SocketAPI mSocketAPI;


	/**
	 * True from the start of loadRemoteConversations until postProcessConversations ends or the
	 * request fails; read through isLoadingConversations.
	 */
	private boolean mLoadingConversations = false;


	/////////////////////// Socket ///////////////////////////

	private DefaultOnlineStatusEmitterListener mOnlineStatusEmitterListener = new DefaultOnlineStatusEmitterListener() {
		@Override
		protected void onStatusChanged(LegacyContact contact) {
			super.onStatusChanged(contact);
			onlineStatusChanged(contact);
		}
	};
	/**
	 * Marks every stored contact offline on disconnect, because presence updates only arrive over
	 * the socket.
	 */
	private DefaultEmitterListener mDisconnectListener = new DefaultEmitterListener() {
		@Override
		public void call(Object... args) {
			super.call(args);
			connectionChanged(false);
			setContactsAsOffline();
		}
	};

	/**
	 * Each (re)connect triggers a full reload of contacts followed by conversations.
	 */
	private DefaultEmitterListener mConnectListener = new DefaultEmitterListener() {
		@Override
		public void call(Object... args) {
			super.call(args);
			connectionChanged(true);
			loadRemoteContactsAndConversations();
		}
	};
	/**
	 * Serves four contact events; handleContactRequest picks the case from the payload's "type"
	 * field, not from the event name.
	 */
	private DefaultJSONEmitterListener mContactRequestHandler = new DefaultJSONEmitterListener() {
		@Override
		public void onJSON(JSONObject object) {
			super.onJSON(object);
			handleContactRequest(object);
		}
	};
	private DefaultEmitterListener mMessageHandler = new DefaultJSONEmitterListener() {
		@Override
		public void onJSON(JSONObject object) {
			super.onJSON(object);
			handleNewMessage(object);
		}
	};
	/**
	 * Stores the raw JSON of the changed profile as given; nothing here parses it.
	 */
	private DefaultEmitterListener mProfileChanged = new DefaultJSONEmitterListener() {
		@Override
		public void onJSON(JSONObject object) {
			super.onJSON(object);
			mCaltavio.saveUserStatus(object.toString());
		}
	};
	/**
	 * Serves both chat:muted and chat:unmuted; handleMutedStatus tells them apart by the payload's
	 * "type".
	 */
	private DefaultEmitterListener mMuteChangedHandler = new DefaultJSONEmitterListener() {
		@Override
		public void onJSON(JSONObject object) {
			super.onJSON(object);
			handleMutedStatus(object);
		}
	};
	/**
	 * Serves chat:added, chat:left and chat:permissions_changed, again dispatched on the payload's
	 * "type".
	 */
	private DefaultEmitterListener mParticipationChanged = new DefaultJSONEmitterListener() {
		@Override
		public void onJSON(JSONObject object) {
			super.onJSON(object);
			handleParticipationChanged(object);
		}
	};


	void init() {
		setup();
	}

	//////////// State ////////////////
	
	public boolean isConnected() {
		return mSocketAPI.isConnected();
	}

	public boolean isLoadingConversations(){
		return mLoadingConversations;
	}
	
	//////////// Observer ////////////////

	public void registerObserver(CommunityObserver communityObserver) {
		// Being a set, the same observer registered twice is notified only once.
		mObserverList.add(communityObserver);
	}
	
	public void unregisterObserver(CommunityObserver communityObserver){
		mObserverList.remove(communityObserver);
	}

	//////////// Message ////////////////

	public void sendMessage(String conversationUuid, LegacyMessage message) {
		// Ignored before setup or after clear, and a null message is skipped with a warning.
		if(!isSetup){
			Log.w(TAG, "The community manager is not setup, ignoring message send");
			return;
		}
		if (message == null) {
			Log.w(TAG, "Cannot send an empty message");
			return;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("chat_id", conversationUuid);
			json.put("content", message.getText());
			json.put("message_id", message.getUuid());
			// When the socket is down, the message is neither stamped, saved nor emitted, and no
			// error is raised.
			if (mSocketAPI.isConnected()) {
				message.setSubmittedAt(DateUtils.now());
				message.save();
				mSocketAPI.emit("chat_message:submit", json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	//////////// Read status of conversation ////////////////

	public void markAsReadOverSocket(String conversationUuid, String untilDate){
		// untilDate is sent exactly as the caller formats it.
		if(!isSetup){
			Log.w(TAG, "The community manager is not setup, ignoring message send");
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("chat_id", conversationUuid);
			json.put("until_date", untilDate);
			mSocketAPI.emit("chat_message:read", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void markAsReadOverHttp(final String conversationId){
		mAPI.conversationRead(conversationId, new DefaultCaltavioResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// The server's answer holds the unread state after marking read; a missing
				// since-date becomes "" and a missing count becomes 0 through the opt defaults.
				final String unreadMessageSinceDate = response.optString("unread_chat_messages_since", "");
				final int unreadMessageCount = response.optInt("unread_chat_message_count");
				updateConversationUnreadCount(conversationId, unreadMessageSinceDate, unreadMessageCount);
			}
		});
	}

	void updateConversationUnreadCount(String conversationUuid, String unreadMessageSinceDate, int unreadCount){
		// An unknown conversation id leaves everything unchanged.
		LegacyConversation conversation = mConversationDAO.findById(conversationUuid);
		if(conversation != null){
			conversation.setUnreadMessagesCount(unreadCount);
			conversation.setUnreadMessagesSinceDate(unreadMessageSinceDate);
			conversation.save();
		}
	}
	//////////// Setup ////////////////

	public void clear(){
		// Locks on the same constant as setup, so clear and setup cannot interleave their
		// subscribe and unsubscribe steps.
		synchronized(TAG) {
			mObserverList.clear();
			// Unsubscribe from all socket events
			mSocketAPI.unsubscribe("connect", mConnectListener);
			mSocketAPI.unsubscribe("disconnect", mDisconnectListener);
			mSocketAPI.unsubscribe("user-online-status", mOnlineStatusEmitterListener);
			mSocketAPI.unsubscribe("contact:requested", mContactRequestHandler);
			mSocketAPI.unsubscribe("contact:accepted", mContactRequestHandler);
			mSocketAPI.unsubscribe("contact:rejected", mContactRequestHandler);
			mSocketAPI.unsubscribe("contact:revoked", mContactRequestHandler);
			mSocketAPI.unsubscribe("chat_message:new", mMessageHandler);
			mSocketAPI.unsubscribe("profile:changed", mProfileChanged);
			mSocketAPI.unsubscribe("chat:muted", mMuteChangedHandler);
			mSocketAPI.unsubscribe("chat:unmuted", mMuteChangedHandler);
			mSocketAPI.unsubscribe("chat:added", mParticipationChanged);
			mSocketAPI.unsubscribe("chat:left", mParticipationChanged);
			mSocketAPI.unsubscribe("chat:permissions_changed", mParticipationChanged);
			// Runs after the observer set was emptied above, so no observer receives this
			// notification.
			connectionChanged(false);
			// Resetting the flag lets a later setup subscribe the listeners again.
			isSetup = false;
		}
	}

	public void setup() {
		synchronized(TAG) {
			// The set is created even when setup returns early below, and it stays after clear.
			if (mObserverList == null) {
				mObserverList = new HashSet<>();
			}
			// Repeated setup calls return here, so the listeners are not subscribed a second time.
			if (isSetup) return;
			// Subscribe to all the socket events
			mSocketAPI.subscribe("connect", mConnectListener);
			mSocketAPI.subscribe("disconnect", mDisconnectListener);
			mSocketAPI.subscribe("user-online-status", mOnlineStatusEmitterListener);
			mSocketAPI.subscribe("contact:requested", mContactRequestHandler);
			mSocketAPI.subscribe("contact:accepted", mContactRequestHandler);
			mSocketAPI.subscribe("contact:rejected", mContactRequestHandler);
			mSocketAPI.subscribe("contact:revoked", mContactRequestHandler);
			mSocketAPI.subscribe("chat_message:new", mMessageHandler);
			mSocketAPI.subscribe("profile:changed", mProfileChanged);
			mSocketAPI.subscribe("chat:muted", mMuteChangedHandler);
			mSocketAPI.subscribe("chat:unmuted", mMuteChangedHandler);
			mSocketAPI.subscribe("chat:added", mParticipationChanged);
			mSocketAPI.subscribe("chat:left", mParticipationChanged);
			mSocketAPI.subscribe("chat:permissions_changed", mParticipationChanged);
			isSetup = true;
		}
	}

	
	//////////// Notify Observers ////////////////
	
	void onlineStatusChanged(LegacyContact contact) {
		// Each notify method walks the observer set in hash order, so observers get callbacks in
		// no fixed order; null entries are skipped.
		for (CommunityObserver observer : mObserverList) {
			if (observer != null) {
				observer.onOnlineStatusChange(contact);
			}
		}
	}

	void contactListChanged() {
		for (CommunityObserver observer : mObserverList) {
			if (observer != null) {
				observer.onContactsChange();
			}
		}
	}

	void conversationListChanged() {
		for (CommunityObserver observer : mObserverList) {
			if (observer != null) {
				observer.onConversationsChange();
			}
		}
	}

	void conversationChanged(String uuid) {
		for (CommunityObserver observer : mObserverList) {
			if (observer != null) {
				observer.onConversationChange(uuid);
			}
		}
	}

	void newMessage(LegacyMessage message) {
		for (CommunityObserver observer : mObserverList) {
			if (observer != null) {
				observer.onMessageReceived(message);
			}
		}
	}

	void connectionChanged(boolean isConnected) {
		for (CommunityObserver observer : mObserverList) {
			if (observer != null) {
				observer.onConnectionChanged(isConnected);
			}
		}
	}
	void conversationLoadingStarted() {
		for (CommunityObserver observer : mObserverList) {
			if (observer != null) {
				observer.onConversationsLoadingStarted();
			}
		}
	}
	
	//////////// Online state ////////////////

	void setContactsAsOffline() {
		// Runs on the caller's thread, which for the disconnect listener is the socket callback's
		// thread.
		setContactsAsOfflineCurrentThread();
	}

	/**
	 * Sets all the contacts as offline (they naturally go offline if the socket is disconnected)
	 */
	public void setContactsAsOfflineCurrentThread() {
		// Every stored contact is set to OFFLINE and saved in one batch, then a single contacts
		// notification is sent.
		List<LegacyContact> contacts = mContactsDAO.findAll();
		for (LegacyContact c : contacts) {
			c.setOnlineState(LegacyContact.OnlineState.OFFLINE);
		}
		mContactsDAO.saveAll(contacts);
		contactListChanged();
	}

	///////////// Get the latest contacts ///////////

	void reloadContacts(){
		// Errors go only to the base handler; the stored contacts stay as they were.
		mAPI.contacts(new DefaultCaltavioResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				postProcessContacts(response);
			}

			@Override
			public void onError(int statusCode, JSONObject response) {
				super.onError(statusCode, response);
			}
		});
	}
	
	void postProcessContacts(JSONObject response) {
		// Contacts come in the "array" field; if it is missing, nothing is updated and observers
		// are not notified.
		JSONArray array = response.optJSONArray("array");
		if (array != null) {
			List<LegacyContact> contacts = new ArrayList<>();
			// Built fresh on each call with the exclusion strategy, so fields the strategy
			// excludes are not filled from the JSON.
			Gson gson = new GsonBuilder().setExclusionStrategies(
					new SuperClassExclusionStrategy()).create();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonContact = array.optJSONObject(i);
				LegacyContact contact = gson.fromJson(jsonContact.toString(), LegacyContact.class);
				contacts.add(contact);
			}
			// Hands the whole parsed list to the DAO in one call, then notifies once.
			mContactsDAO.updateAll(contacts);
			contactListChanged();
		}
	}

	//////////// Get the latest conversation partners ///////////

	void postProcessParticipants(JSONObject response) {
		// The participants request returns its contacts under "current_participants".
		String arrayName = "current_participants";

		deserializeParticipants(response, arrayName);
	}

	void postProcessConversations(JSONObject response) {
		JSONArray array = response.optJSONArray("array");
		if (array != null) {
			List<LegacyConversation> newConversations = new ArrayList<>();
			ConversationDeserializer deserializer = new ConversationDeserializer();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonConversation = array.optJSONObject(i);
				LegacyConversation newConversation = deserializer.deserialize(jsonConversation.toString());
				// May start an asynchronous participants request per conversation; its result is
				// stored separately and does not hold up this loop.
				loadConversationPartnersIfNecessary(newConversation);
				newConversations.add(newConversation);
			}
			// handle messages received during processing
			int processingAttempts = 0;
			int processingLimit = 3;
			// Snapshot of how many queued messages still need merging; it drops by one for each
			// message added to a conversation.
			int messageQueueSize = getMessageQueue().size();

			// Each pass wipes all stored conversations and saves the merged list, so conversations
			// absent from the server response disappear. The loop runs again only while the count
			// is non-zero, up to four passes (attempts 0 to 3). Example: two queued messages, one
			// for conversation A and one for a chat not in the list; pass one merges the first,
			// count goes 2 to 1, and later passes find it already present, so the loop stops after
			// the fourth pass.
			do {

				// delete old conversations
				mConversationDAO.removeAll();

				for (LegacyConversation newConversation : newConversations) {
					// check queue for messages to add
					for (LegacyMessage queuedMsg : getMessageQueue()) {
						// A queued message belongs to a conversation when their conversation uuids
						// match; it is a duplicate when a message with the same uuid is already in
						// that conversation.
						if (queuedMsg.getConversation().getUuid().equals(newConversation.getUuid())) {
							boolean msgAlreadyReceived = false;
							for (LegacyMessage existingMsg : newConversation.getRawMessages()) {
								if (existingMsg.getUuid().equals(queuedMsg.getUuid())) {
									msgAlreadyReceived = true;
									break;
								}
							}
							if (!msgAlreadyReceived) {
								// add that message to conversation
								List<LegacyMessage> list = newConversation.getRawMessages();
								list.add(queuedMsg);
								// one queued message less left to process
								messageQueueSize--;
							}
						}
					}
				}

				mConversationDAO.saveAll(newConversations);
				conversationListChanged();
				processingAttempts++;
			} while (
					// stop processing queue if everything is processed
					// or after reaching processing limit
					(messageQueueSize != 0)
							&& (processingAttempts <= processingLimit));

			// Queued messages that were not merged, such as those for chats missing from the
			// response, are discarded here.
			getMessageQueue().clear();
		}
		// Both flags are reset even when "array" was absent, which ends message queueing and
		// allows the next reload.
		mLoadingConversations = false;
		isProcessingConversations = false;
	}

	public void loadConversationPartnersIfNecessary(LegacyConversation conversation){
		// Copied so that the removals below do not change the conversation's own partner list.
		List<String> partnerUuids = new ArrayList<>(conversation.getConversationPartners());

		List<LegacyContact> partners = mContactsDAO.in(partnerUuids);
		for(LegacyContact c : partners){
			partnerUuids.remove(c.getUuid());
		}
		partnerUuids.remove(mCaltavio.getCurrentUserId());
		// Anything left is a partner missing from local contacts. Example: partners [u1, u2, me]
		// with u1 stored gives [u2], so the participants are fetched.
		if(!partnerUuids.isEmpty()){
			mAPI.conversationParticipants(conversation.getUuid(), new DefaultCaltavioResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					postProcessParticipants(response);
				}
			});
		}
	}
	
	//////////// Load Remote Data ////////////////

	public void loadRemoteContactsAndConversations() {
		// Conversations are loaded only after contacts succeed; if the contacts call fails,
		// neither list is refreshed.
		mAPI.contacts(new DefaultCaltavioResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				postProcessContacts(response);
				loadRemoteConversations();
			}

			@Override
			public void onError(int statusCode, JSONObject response) {
				super.onError(statusCode, response);
			}
		});
	}

	void loadRemoteConversations() {
		// Drops overlapping reloads, for example a chat:added event during a reconnect reload.
		if (isProcessingConversations) return;
		isProcessingConversations = true;
		mLoadingConversations = true;
		// Observers hear about the start before the request goes out; the end shows up as
		// onConversationsChange.
		conversationLoadingStarted();
		mAPI.conversations(new DefaultCaltavioResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				postProcessConversations(response);
			}

			@Override
			public void onError(int statusCode, JSONObject response) {
				super.onError(statusCode, response);
				// On failure the flags are reset so a later reload can run; queued messages stay
				// until the next successful processing clears them.
				isProcessingConversations = false;
				mLoadingConversations = false;
			}
		});
	}


	///////////// Handle socket requests ///////////
	void handleContactRequest(JSONObject msg) {
		// A missing or unknown type falls through the switch and does nothing.
		String type = msg.optString("type", "");
		JSONObject remoteUser = msg.optJSONObject("remote_user");

		switch (type) {
			case "contact:requested":      // Contact wants to add you
			case "contact:accepted":       // Remote user accepted your contact requests
				// Requested and accepted both reload the full contact list from the server.
				reloadContacts();
				break;

			case "contact:rejected":       // Contact rejected your request
			case "contact:revoked":        // Contact removed you from his contact list
				if (remoteUser != null) {
					String remoteUserId = remoteUser.optString("id", "");
					LegacyContact contact = mContactsDAO.findById(remoteUserId);
					// remove all 1on1 conversations with this partner
					for(LegacyConversation c : mConversationDAO.findAll()){
						// Only non-group conversations with this partner are removed, with one
						// list notification per removed conversation.
						if(!c.isGroup() && c.getConversationPartners().contains(remoteUserId)){
							mConversationDAO.remove(c);
							conversationListChanged();
						}
					}
					if (contact != null) {
						// The contact record is kept but marked as no longer a contact.
						contact.setContactState(LegacyContact.ContactState.NONE);
						contact.save();
						contactListChanged();
					}
				}
				break;
		}
	}

	// messages received while conversations are being processed
	private List<LegacyMessage> mMessageQueue;
	/**
	 * Read by handleNewMessage to decide whether to queue, and by loadRemoteConversations to skip
	 * overlapping reloads.
	 */
	private volatile boolean isProcessingConversations = false;

	void handleNewMessage(JSONObject json) {
		System.out.println(json);
		// Without a stored conversation for the id, a full reload is started instead, and this
		// message is not stored here.
		String conversationUuid = json.optString("chat_id", "-1");
		LegacyConversation conversation = mConversationDAO.findById(conversationUuid);
		if (conversation == null) {
			loadRemoteContactsAndConversations();
		} else {

			// custom deserializer for messages
			Gson deserializer =
					new GsonBuilder().setExclusionStrategies(new SuperClassExclusionStrategy())
							.registerTypeAdapter(LegacyMessage.class, new MessageDeserializer())
							.create();
			LegacyMessage message = deserializer.fromJson(json.toString(), LegacyMessage.class);
			message.setConversation(conversation);
			message.setDelivered(true);
			// Incoming messages count as delivered and take their creation time as submission
			// time.
			message.setSubmittedAt(message.getCreatedAt());

			// queue the message while conversations are being processed
			if (isProcessingConversations) {
				// The early return skips attachment handling, unread counting and member updates
				// for queued messages; they reach storage only through the conversation merge.
				queueMessage(message);
				return;
			}

			// If we have a message with this uuid already, delete all the attachments
			// they will get re added anyways
			LegacyMessage oldMessage = mMessageDAO.findById(message.getUuid());
			if (oldMessage != null) {
				mAttachmentDAO.remove(oldMessage.getAttachments());
			}

			List<LegacyAttachment> attachments = new ArrayList<>();
			// Each attachment is linked to its message and conversation and given the message's
			// creation time before copyAttributes runs.
			for (LegacyAttachment attachment: message.getRawAttachments()) {
				attachment.setMessage(message);
				attachment.setCreatedAt(message.getCreatedAt());
				attachment.setConversation(message.getConversation());
				attachment.copyAttributes();

				attachments.add(attachment);
			}

			// The since-date marks the first unread message, so it is set only when empty.
			// Example: with no date, a message created at time T sets it to T, and later messages
			// leave T in place.
			if(conversation.getUnreadMessagesSinceDate() == null || conversation.getUnreadMessagesSinceDate().isEmpty()){
				conversation.setUnreadMessagesSinceDate(message.getCreatedAt());
			}
			// Each message handled here adds one to the unread count; markAsReadOverHttp replaces
			// the count with the server's value.
			conversation.setUnreadMessagesCount(conversation.getUnreadMessagesCount() + 1);

			if (message.hasMessageAction()) {
				MessageAction a = message.getMessageAction();

				// check if group name changed
				if (a.type == MessageActionType.NAME_CHANGED) {
					conversation.setName(a.newName);
				}
				else if (a.type == MessageActionType.MEMBER_LEFT) {
					// A member who left is the message sender, so the sender id is removed from
					// the partners.
					List<String> cp = conversation.getConversationPartners();
					cp.remove(message.getSenderId());
					conversation.setConversationPartners(cp);
				}
				else if (a.type == MessageActionType.MEMBERS_ADDED) {
					List<String> cp = conversation.getConversationPartners();
					// Added members are appended only if not already present, which keeps the
					// partner list free of duplicates.
					for (LegacyContact c : a.participants) {
						if (!cp.contains(c.getUuid())) {
							cp.add(c.getUuid());
						}
					}
					conversation.setConversationPartners(cp);
				}
				else if (a.type == MessageActionType.MEMBERS_REMOVED) {
					List<LegacyContact> removedPartners = message.getMessageAction().participants;
					List<String> cp = conversation.getConversationPartners();
					List<String> gr = conversation.getGroupAdmins();
					// Removed members lose both partner and admin entries.
					for (LegacyContact c : removedPartners) {
						cp.remove(c.getUuid());
						gr.remove(c.getUuid());

					}
					conversation.setConversationPartners(cp);
					conversation.setGroupAdmins(gr);
				}
			}


			// Conversation, message and attachments are saved before observers hear of the new
			// message and then of the changed conversation.
			mConversationDAO.save(conversation);
			mMessageDAO.save(message);
			mAttachmentDAO.saveAll(attachments);
			newMessage(message);
			conversationChanged(conversation.getUuid());
		}


	}

	void handleMutedStatus(JSONObject json) {

		String eventType = json.optString("type", "");
		String uuid = json.optString("chat_id", "");
		LegacyConversation c = mConversationDAO.findById(uuid);
		// Any other type still saves the conversation unchanged and notifies observers.
		if (c != null) {
			if (eventType.equals("chat:unmuted")) {
				c.setMuted(false);
				// Unmuting clears the mute expiry to an empty string.
				c.setMutedUntil("");
			}
			else if (eventType.equals("chat:muted")) {
				c.setMuted(true);
				c.setMutedUntil(json.optString("muted_until", ""));
			}
			c.save();
			conversationChanged(c.getUuid());
		}

	}

	void handleParticipationChanged(JSONObject json) {
		String eventType = json.optString("type", "");
		String uuid = json.optString("chat_id", "");
		switch (eventType) {
			case "chat:added":
				// A new chat triggers a full conversation reload, which is skipped if one is
				// already running.
				loadRemoteConversations();
				break;
			case "chat:left":
				LegacyConversation c = mConversationDAO.findById(uuid);
				if (c != null) {
					mConversationDAO.remove(c);
					// Observers get a single-conversation change for the removed chat, not a list
					// change.
					conversationChanged(c.getUuid());
				}
				break;
			case "chat:permissions_changed":
				LegacyConversation a = mConversationDAO.findById(uuid);
				if (a != null) {
					JSONArray array = json.optJSONArray("group_admin_participant_ids");
					List<String> list = new ArrayList<>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							int adminId = array.optInt(i, -1);
							// Only positive integer ids become admins; entries that are not
							// numbers read as -1 and are dropped. Example: [3, 0, -2] gives ["3"].
							// A missing array yields an empty admin list.
							if (adminId > 0) {
								list.add(String.valueOf(adminId));
							}
						}
					}
					a.setGroupAdmins(list);
					a.save();
					conversationChanged(a.getUuid());
				}
				break;
		}

	}

	///// Utility to queue messages /////////
	private void queueMessage(LegacyMessage msg) {
		// Null messages are not queued.
		if (msg != null) getMessageQueue().add(msg);
	}

	private List<LegacyMessage> getMessageQueue() {
		// Created on first use, so the queue exists before either the queueing or the merge reads
		// it.
		if (mMessageQueue == null) {
			mMessageQueue = new ArrayList<>();
		}
		return mMessageQueue;
	}


	private void deserializeParticipants(JSONObject json, String key){
		Gson gson = new GsonBuilder().setExclusionStrategies(
				new SuperClassExclusionStrategy()).create();

		JSONArray participants = json.optJSONArray(key);
		for (int j = 0; j < participants.length(); j++) {
			JSONObject jsonContact = participants.optJSONObject(j);
			LegacyContact contact = gson.fromJson(jsonContact.toString(), LegacyContact.class);
			if (contact != null) {
				LegacyContact existingContact = mContactsDAO.findById(contact.getUuid());
				// Participants not yet stored are saved as non-contacts; stored ones only get
				// their names and avatar refreshed, keeping their contact state.
				if (existingContact == null) {
					contact.setContactState(LegacyContact.ContactState.NONE);
					contact.save();
				} else {
					existingContact.setFirstName(contact.getFirstName());
					existingContact.setLastName(contact.getLastName());
					existingContact.setAvatarUrl(contact.getAvatarUrl());
					existingContact.save();
				}
			}
		}
	}
}
