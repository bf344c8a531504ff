/*
 * Converts between Message and the OBMessage entity, including its attachment and participant
 * relation lists. Reading builds the Message from scalar fields and defers converting attachments
 * until first use. Writing flattens the system message info into three action columns. It then
 * rebuilds both relation lists from the model, resolving local ids through the injected attachment
 * and contact boxes.
 */
package org.caltavio.data.local.objectbox.android.mapper

import io.objectbox.Box
import io.objectbox.BoxStore
import javax.inject.Inject
import org.caltavio.data.local.objectbox.android.datasource.AttachmentsBox
import org.caltavio.data.local.objectbox.android.datasource.ContactsBox
import org.caltavio.data.local.objectbox.android.model.OBMessage
import org.caltavio.data.local.objectbox.android.model.toAttachment
import org.caltavio.data.local.objectbox.android.model.toOBAttachment
import org.caltavio.data.local.objectbox.android.model.toOBContact
import org.caltavio.data.local.objectbox.android.model.toSystemMessage
import org.caltavio.data.model.Message
import org.caltavio.data.model.toMembers
import org.caltavio.data.model.toNewName
import org.caltavio.data.model.toOldName
import org.caltavio.data.model.toSystemMessageType

class MessageMapper @Inject constructor(
    private val attachmentsBox: AttachmentsBox,
    private val contactsBox: ContactsBox,
    boxStore: BoxStore,
) : Mapper<Message, OBMessage> {

    /**
     * Used only to attach each newly built OBMessage, which happens before its relation lists are
     * cleared and refilled.
     */
    private val messageBox: Box<OBMessage> = boxStore.boxFor(OBMessage::class.java)

    override fun mapModelToOBModel(model: Message, localId: Long): OBMessage = mapMessageToOBMessage(model, localId)

    override fun mapOBModelToModel(obModel: OBMessage): Message = mapOBMessageToMessage(obModel)

    private fun mapOBMessageToMessage(obMessage: OBMessage): Message {
        // lazy defers reading the attachments relation and converting each item until
        // lazyAttachments is first accessed, and does it at most once.
        return Message(
            id = obMessage.id,
            createdAt = obMessage.createdAt,
            submittedAt = obMessage.submittedAt,
            delivered = obMessage.delivered,
            text = obMessage.text,
            chatRoomId = obMessage.chatRoomId,
            authorId = obMessage.authorId,
            systemMessageInfo = obMessage.toSystemMessage(),
            lazyAttachments = lazy { obMessage.attachments.map { it.toAttachment() } }
        )
    }

    /**
     * A null systemMessageInfo yields "" in all three action columns and an empty participant
     * list.
     */
    private fun mapMessageToOBMessage(message: Message, localId: Long = 0): OBMessage {
        return OBMessage(
            id = message.id,
            text = message.text,
            createdAt = message.createdAt,
            submittedAt = message.submittedAt,
            delivered = message.delivered,
            actionType = message.systemMessageInfo?.toSystemMessageType().orEmpty(),
            actionOldName = message.systemMessageInfo?.toOldName().orEmpty(),
            actionNewName = message.systemMessageInfo?.toNewName().orEmpty(),
            chatRoomId = message.chatRoomId,
            authorId = message.authorId,
            oid = localId,
        ).also { obMessage ->
            messageBox.attach(obMessage)
            // Clearing before addAll makes the list hold exactly the model's attachments,
            // replacing rather than appending to what the entity held.
            obMessage.attachments.clear()
            obMessage.attachments.addAll(
                message.attachments.map {
                    // Each attachment is converted with the local id that attachmentsBox.findOid
                    // returns for its id; participants below are handled the same way through
                    // contactsBox.
                    it.toOBAttachment(attachmentsBox.findOid(it.id))
                }
            )
            obMessage.actionParticipants.clear()
            obMessage.actionParticipants.addAll(
                message.systemMessageInfo?.toMembers()?.map {
                    it.toOBContact(contactsBox.findOid(it.id))
                } ?: emptyList()
            )
        }
    }

}
