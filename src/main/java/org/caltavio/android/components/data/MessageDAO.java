/*
 * Adapts the legacy LegacyMessage model to a newer message data source. Each read maps Message
 * results to LegacyMessage, and each write maps LegacyMessage to Message before handing it to the
 * bridge delegate. The constructor fetches both bridge sources from the app component, so that
 * component must be set up before construction. saveAll does more than forward: it first stores
 * contacts taken from system-message info, then the messages, then each message's attachments
 * through mAttachmentDAO, which this class never assigns.
 */
package org.caltavio.android.components.data;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.models.LegacyAttachment;
import org.caltavio.android.models.LegacyMessage;
import org.caltavio.data.local.api.bridge.BridgeContactDataSource;
import org.caltavio.data.local.api.bridge.BridgeMessageDataSource;
import org.caltavio.data.local.api.bridge.SynchronousLocalDataSource;
import org.caltavio.data.model.Message;
import org.caltavio.data.model.SystemMessageInfo;
import org.caltavio.data.model.SystemMessageInfoExtensionsKt;

@Deprecated
public class MessageDAO implements SynchronousLocalDataSource<LegacyMessage> {

    private final BridgeMessageDataSource delegate;
    private final BridgeContactDataSource contactDataSource;

    /**
     * Left null by this constructor and assigned by MessageDAO_.init_. saveAll calls it once per
     * message, so it must be set whenever saveAll gets a non-empty collection.
     */
    AttachmentDAO mAttachmentDAO;

    public MessageDAO() {
        delegate = Caltavio.getAppComponent()
                .dataComponent()
                .getBridgeMessageDataSource();
        contactDataSource = Caltavio.getAppComponent()
                .dataComponent()
                .getBridgeContactDataSource();
    }

    public List<LegacyMessage> findAllUndeliveredMessages(String conversationId) {
        return LegacyMessage.mapToLegacyMessages(delegate.findAllUndeliveredMessages(conversationId));
    }

    public LegacyMessage findLastMessage(String conversationId) {
        Message message = delegate.findLastMessage(conversationId);
        // A conversation with no message gives null here, and that null is returned as is rather
        // than passed to the mapper.
        if (message == null) {
            return null;
        }
        return LegacyMessage.mapToLegacyMessage(message);
    }

    public List<LegacyMessage> findAllMessages(final String conversationId) {
        return LegacyMessage.mapToLegacyMessages(delegate.findAllMessages(conversationId));
    }

    @Override
    public long count() {
        return delegate.count();
    }

    @Override
    public List<LegacyMessage> findAll() {
        return LegacyMessage.mapToLegacyMessages(delegate.findAll());
    }

    @Override
    public List<LegacyMessage> findByIdList(final String ids) {
        return LegacyMessage.mapToLegacyMessages(delegate.findByIdList(ids));
    }

    @Override
    public LegacyMessage findById(String messageId) {
        return LegacyMessage.mapToLegacyMessage(delegate.findById(messageId));
    }

    @Override
    public void save(LegacyMessage entity) {
        delegate.save(LegacyMessage.mapToMessage(entity));
    }

    @Override
    public void saveAll(Collection<? extends LegacyMessage> legacyMessages) {
        List<Message> messages = LegacyMessage.mapToMessages(legacyMessages);
        // A raw HashSet collects members across all messages, so a member named by several system
        // messages is saved once, as far as the member type's equals and hashCode treat them as
        // equal.
        Set members = new HashSet<>();
        for (Message message : messages) {
            SystemMessageInfo systemMessageInfo = message.getSystemMessageInfo();
            if (systemMessageInfo != null) {
                members.addAll(SystemMessageInfoExtensionsKt.toMembers(systemMessageInfo));
            }

        }
        // Contacts are written before the messages. With no system messages the set is empty, and
        // an empty set is still passed.
        contactDataSource.saveAll(members);
        delegate.saveAll(messages);

        // Loops over the original legacy objects, not the mapped ones, because attachments are
        // read from getRawAttachments and linked back to that LegacyMessage.
        for (LegacyMessage legacyMessage: legacyMessages) {
            for (LegacyAttachment attachment : legacyMessage.getRawAttachments()) {
                attachment.setMessage(legacyMessage);
                attachment.setCreatedAt(legacyMessage.getCreatedAt());
                attachment.setConversation(legacyMessage.getConversation());
                // Runs after the three setters, so those fields are already set when
                // copyAttributes runs.
                attachment.copyAttributes();
            }
            // One attachment save per message, even when its list is empty.
            mAttachmentDAO.saveAll(legacyMessage.getRawAttachments());
        }
    }

    @Override
    public void updateAll(Collection<? extends LegacyMessage> legacyMessages) {
        // Only forwards; unlike saveAll it writes no contacts and no attachments.
        delegate.updateAll(LegacyMessage.mapToMessages(legacyMessages));
    }

    @Override
    public void remove(LegacyMessage entity) {
        delegate.remove(LegacyMessage.mapToMessage(entity));
    }

    @Override
    public void remove(List<? extends LegacyMessage> messages) {
        delegate.remove(LegacyMessage.mapToMessages(messages));
    }

    @Override
    public void removeAll() {
        delegate.removeAll();
    }
}
