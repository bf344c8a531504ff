/*
 * Converts between the domain ChatRoom and the OBChatRoom entity, including its last-message link
 * and member contacts. Reading follows the stored last-message target through MessageMapper and
 * turns each member into a Contact. Writing builds the entity, attaches it to the chat room box,
 * then points the last-message link at the local id that messagesBox finds and rebuilds the member
 * list with ids from contactsBox.
 */
package org.caltavio.data.local.objectbox.android.mapper

import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.kotlin.boxFor

import javax.inject.Inject

import org.caltavio.data.local.objectbox.android.datasource.ContactsBox
import org.caltavio.data.local.objectbox.android.datasource.MessagesBox
import org.caltavio.data.local.objectbox.android.model.OBChatRoom
import org.caltavio.data.local.objectbox.android.model.toContact
import org.caltavio.data.local.objectbox.android.model.toOBContact
import org.caltavio.data.model.ChatRoom

class ChatRoomMapper @Inject constructor(
    private val messageMapper: MessageMapper,
    private val messagesBox: MessagesBox,
    private val contactsBox: ContactsBox,
    boxStore: BoxStore
) : Mapper<ChatRoom, OBChatRoom> {

    /**
     * Used only to attach freshly built entities so that their relations can be edited.
     */
    private val chatRoomBox: Box<OBChatRoom> = boxStore.boxFor()

    override fun mapModelToOBModel(model: ChatRoom, localId: Long) = mapChatRoomToOBChatRoom(model, localId)

    override fun mapOBModelToModel(obModel: OBChatRoom) = mapOBChatRoomToChatRoom(obModel)

    private fun mapOBChatRoomToChatRoom(obChatRoom: OBChatRoom) = obChatRoom.run {
        ChatRoom(
            id,
            name,
            unreadMessagesSince,
            unreadMessagesCount,
            hasMoreMessages,
            isGroup,
            canSend,
            isMuted,
            mutedUntil,
            lastMessage.target?.let(messageMapper::mapOBModelToModel),
            members.map { it.toContact() },
            admins
        )
    }

    private fun mapChatRoomToOBChatRoom(chatRoom: ChatRoom, localId: Long = 0L) = chatRoom.run {
        OBChatRoom(
            id,
            name,
            hasMoreMessages,
            unreadMessagesSince,
            unreadMessagesCount,
            isGroup,
            canSend,
            muted,
            mutedUntil,
            admins,
            localId
        ).apply {
            // Attaching comes before the relation edits below, so that they work against the box
            // this entity belongs to.
            chatRoomBox.attach(this)
            // A target id of 0 leaves the link empty, which is what a chat room without a last
            // message gets.
            lastMessage.targetId = chatRoom.lastMessage?.let { messagesBox.findOid(it.id) } ?: 0L
            // The stored members are replaced, each converted with the local id that contactsBox
            // finds for its id, so the relation holds exactly the chat room's members.
            members.clear()
            members.addAll(chatRoom.members.map { it.toOBContact(contactsBox.findOid(it.id)) })
        }
    }
}
