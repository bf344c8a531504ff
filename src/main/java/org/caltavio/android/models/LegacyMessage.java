/*
 * Plain in-memory message model, not a Sugar record, that converts to and from the Message data
 * model. Dates are held as strings produced by DateUtils' formatter, with an empty submittedAt
 * matching the -1 "not submitted" value in Message. A system event (members added or removed, a
 * member leaving, or a name change) is held as a JSON-serialized MessageAction in rawAction.
 * mapToLegacyMessage and mapToMessage translate between the two forms and look up the
 * conversation, contacts and attachments through the app component. save and delete both go
 * through mapToMessage and the bridge message data source.
 */
package org.caltavio.android.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kotlin.LazyKt;

import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.utils.DateUtils;
import org.caltavio.android.utils.SuperClassExclusionStrategy;
import org.caltavio.data.model.Contact;
import org.caltavio.data.model.Message;
import org.caltavio.data.model.SystemMessageInfo;

@Deprecated
public class LegacyMessage {
    private String uuid;
    private String createdAt;
    private String submittedAt;
    private String senderId;
    private String text;
    private boolean delivered;
    private boolean isSending;
    /**
     * JSON of a MessageAction, or an empty string when the message carries no system event.
     */
    private String rawAction;
    /**
     * Holds only what callers set; getAttachments does not read it and queries the data source
     * instead.
     */
    private List<LegacyAttachment> rawAttachments;
    private LegacyConversation conversation;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCreatedAt () {
        return createdAt;
    }

    public void setCreatedAt (String createdAt) {
        this.createdAt= createdAt;
    }

    public String getSubmittedAt () {
        return submittedAt;
    }

    public void setSubmittedAt (String submittedAt) {
        this.submittedAt = submittedAt;
    }

    public String getSenderId () {
        return senderId;
    }

    public void setSenderId (String senderId) {
        this.senderId = senderId;
    }

    public String getText () {
        return text;
    }

    public void setText (String text) {
        this.text = text;
    }

    public boolean isDelivered () {
        return delivered;
    }

    public void setDelivered (boolean delivered) {
        this.delivered = delivered;
    }

    public void setRawAction (String messageAction) {
        this.rawAction = messageAction;
    }

    /**
     * A null or empty rawAction both mean an ordinary message, since TextUtils.isEmpty treats them
     * alike.
     */
    public boolean hasMessageAction () {
        return !TextUtils.isEmpty(this.rawAction);
    }

    /**
     * Builds a new Gson and parses rawAction on every call, so each call returns a fresh
     * MessageAction and edits to it do not change rawAction. It uses the same exclusion strategy
     * class as the serializer in mapToLegacyMessage.
     */
    public MessageAction getMessageAction () {
        if (this.hasMessageAction()) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setExclusionStrategies(new SuperClassExclusionStrategy());
            Gson gson = gsonBuilder.create();

            return gson.fromJson(this.rawAction, MessageAction.class);
        }
        return null;
    }

    /**
     * Creates and keeps an empty list on first access, so callers can add to it without a null
     * check.
     */
    public List<LegacyAttachment> getRawAttachments () {
        if (rawAttachments == null) {
            rawAttachments  = new ArrayList<>();
        }

        return rawAttachments;
    }

    public void setRawAttachments (List<LegacyAttachment> attachments) {
        rawAttachments = attachments;
    }

    public boolean isSending () {
        return isSending;
    }

    public void setSending (boolean sending) {
        isSending = sending;
    }

    /**
     * Queries the bridge attachment data source by this message's uuid on every call and maps the
     * result; nothing is cached.
     */
    public List<LegacyAttachment> getAttachments () {
        return LegacyAttachment.mapToLegacyAttachments(Caltavio.getAppComponent().dataComponent().getBridgeAttachmentDataSource().findAllAttachmentsForMessage(getUuid()));
    }

    public LegacyConversation getConversation () {
        return conversation;
    }

    public void setConversation (LegacyConversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Converts through mapToMessage, which parses the dates and resolves contacts, then saves
     * through the bridge; the return value is always -1.
     */
    @Deprecated
    public long save () {
       Caltavio.getAppComponent().dataComponent().getBridgeMessageDataSource().save(mapToMessage(this));
       return -1;
    }

    @Deprecated
    public void delete () {
        Caltavio.getAppComponent().dataComponent().getBridgeMessageDataSource().remove(mapToMessage(this));
    }



    /**
     * Returns null for a null message. The SystemMessageInfo subtype picks the MessageAction type
     * and fills its fields. A message with no matching subtype keeps a null type and ends up with
     * an empty rawAction.
     */
    public static LegacyMessage mapToLegacyMessage(Message message){
        if (message == null) {
            return null;
        }

        SystemMessageInfo systemMessageInfo = message.getSystemMessageInfo();
        MessageAction messageAction = new MessageAction();

        if(systemMessageInfo instanceof SystemMessageInfo.MembersAdded) {
            messageAction.type = MessageActionType.MEMBERS_ADDED;
            messageAction.participants = LegacyContact.mapToLegacyContacts(((SystemMessageInfo.MembersAdded) systemMessageInfo).getMembers());
        } else if(systemMessageInfo instanceof SystemMessageInfo.MembersRemoved) {
            messageAction.type = MessageActionType.MEMBERS_REMOVED;
            messageAction.participants = LegacyContact.mapToLegacyContacts(((SystemMessageInfo.MembersRemoved) systemMessageInfo).getMembers());
        } else if(systemMessageInfo instanceof SystemMessageInfo.MemberLeft) {
            messageAction.type = MessageActionType.MEMBER_LEFT;

            Contact member = ((SystemMessageInfo.MemberLeft) systemMessageInfo).getMember();
            ArrayList<LegacyContact> legacyContacts = new ArrayList<>();
            // A MemberLeft without a member still records MEMBER_LEFT, with an empty participants
            // list. mapToMessage turns this back into a MemberLeft with a null contact.
            if(member != null){
                legacyContacts.add(LegacyContact.mapToLegacyContact(member));
            }

            messageAction.participants = legacyContacts;
        } else if(systemMessageInfo instanceof SystemMessageInfo.NameChanged) {
            messageAction.type = MessageActionType.NAME_CHANGED;

            SystemMessageInfo.NameChanged nameChanged = (SystemMessageInfo.NameChanged)systemMessageInfo;
            messageAction.oldName = nameChanged.getOldName();
            messageAction.newName = nameChanged.getNewName();
        }

        String submittedAtString;

        // -1 marks a message that was not submitted. It becomes an empty string rather than a
        // formatted date one millisecond before the epoch, and mapToMessage reverses this.
        if(message.getSubmittedAt() == -1){
            submittedAtString = "";
        } else {
            submittedAtString = DateUtils.getDateParser().format(new Date(message.getSubmittedAt()));
        }

        LegacyMessage legacyMessage = new LegacyMessage();
        legacyMessage.setUuid(message.getId());
        legacyMessage.setCreatedAt(DateUtils.getDateParser().format(new Date(message.getCreatedAt())));
        legacyMessage.setSubmittedAt(submittedAtString);
        legacyMessage.setDelivered(message.getDelivered());
        legacyMessage.setSenderId(message.getAuthorId());
        legacyMessage.setText(message.getText());
        // Resolves the conversation right away through conversationDAO by chat room id, so each
        // conversion costs one lookup.
        legacyMessage.setConversation(Caltavio.getAppComponent().conversationDAO().findById(message.getChatRoomId()));

        if(messageAction.type != null) {
            Gson gson = new GsonBuilder()
                    .setExclusionStrategies(new SuperClassExclusionStrategy())
                    .create();

            legacyMessage.setRawAction(gson.toJson(messageAction));
        } else {
            legacyMessage.setRawAction("");
        }

        return legacyMessage;
    }

    /**
     * A null entry in the input becomes a null entry in the result, because mapToLegacyMessage
     * returns null for it.
     */
    public static List<LegacyMessage> mapToLegacyMessages(List<Message> messages){
        List<LegacyMessage> legacyMessages = new ArrayList<>();

        for(Message message : messages){
            legacyMessages.add(mapToLegacyMessage(message));
        }

        return legacyMessages;
    }

    /**
     * Needs a non-null legacyMessage and a createdAt string that DateUtils.parse accepts, because
     * createdAt is parsed with no emptiness check. The action's participant ids are resolved in a
     * single call to the bridge contact data source.
     */
    public static Message mapToMessage(LegacyMessage legacyMessage){
        MessageAction messageAction = legacyMessage.getMessageAction();

        SystemMessageInfo systemMessageInfo = null;

        if(messageAction != null) {
            List<String> participantIds = messageAction.getParticipantIds();
            List<Contact> participants = Caltavio
                    .getAppComponent()
                    .dataComponent()
                    .getBridgeContactDataSource()
                    .in(participantIds);

            switch (messageAction.type) {
                case MEMBERS_ADDED:
                    systemMessageInfo = new SystemMessageInfo.MembersAdded(participants);
                    break;
                case MEMBERS_REMOVED:
                    systemMessageInfo = new SystemMessageInfo.MembersRemoved(participants);
                    break;
                case MEMBER_LEFT:
                    // Uses only the first resolved contact; an empty result gives a MemberLeft
                    // with a null member.
                    Contact contactToRemove = !participants.isEmpty() ? participants.get(0) : null;

                    systemMessageInfo = new SystemMessageInfo.MemberLeft(contactToRemove);
                    break;
                case NAME_CHANGED:
                    systemMessageInfo = new SystemMessageInfo.NameChanged(messageAction.oldName, messageAction.newName);
                    break;
            }
        }

        // A message with no conversation gets an empty chatRoomId.
        String conversationId = "";

        if(legacyMessage.getConversation() != null) {
            conversationId = legacyMessage.getConversation().getUuid();
        }

        long submittedAt = -1;

        // An empty submittedAt maps back to -1, while a formatted date string becomes its epoch
        // milliseconds.
        if(!TextUtils.isEmpty(legacyMessage.getSubmittedAt())){
            submittedAt = DateUtils.parse(legacyMessage.getSubmittedAt()).getTime();
        }

        // The attachment query inside the lazy value runs only when that value is first read, so
        // mapping messages in bulk does not load their attachments.
        return new Message(
            legacyMessage.getUuid(), // id
            DateUtils.parse(legacyMessage.getCreatedAt()).getTime(), // createdAt
            submittedAt, // submittedAt
            legacyMessage.isDelivered(), // delivered
            legacyMessage.getText(), // text
            conversationId, // chatRoomId
            legacyMessage.getSenderId(), // authorId
            systemMessageInfo,
            LazyKt.lazy(() -> LegacyAttachment.mapToAttachments(legacyMessage.getAttachments()))
        );
    }

    /**
     * Maps each element in iteration order; every element must be non-null, because mapToMessage
     * reads it directly.
     */
    public static List<Message> mapToMessages(Collection<? extends LegacyMessage> legacyMessages){
        List<Message> messages = new ArrayList<>();

        for(LegacyMessage legacyMessage : legacyMessages){
            messages.add(mapToMessage(legacyMessage));
        }

        return messages;
    }
}
