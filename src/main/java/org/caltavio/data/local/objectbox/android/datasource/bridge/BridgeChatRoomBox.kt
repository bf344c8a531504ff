package org.caltavio.data.local.objectbox.android.datasource.bridge

import io.objectbox.BoxStore
import io.objectbox.Property
import io.objectbox.query.QueryBuilder

import javax.inject.Inject

import org.caltavio.data.local.api.bridge.BridgeChatRoomDataSource
import org.caltavio.data.local.objectbox.android.mapper.ChatRoomMapper
import org.caltavio.data.local.objectbox.android.model.OBChatRoom
import org.caltavio.data.local.objectbox.android.model.OBChatRoom_
import org.caltavio.data.local.objectbox.android.model.OBContact_
import org.caltavio.data.model.ChatRoom

class BridgeChatRoomBox @Inject constructor(
    boxStore: BoxStore,
    mapper: ChatRoomMapper,
) : BridgeChatRoomDataSource, AbstractBridgeBox<ChatRoom, OBChatRoom>(
    box = boxStore.boxFor(OBChatRoom::class.java),
    mapper = mapper
) {
    override val idProperty: Property<OBChatRoom> = OBChatRoom_.id

    /**
     * Newest last message first. A room without a last message compares equal to every other room,
     * so it has no fixed position in the order.
     */
    override fun findAll(): List<ChatRoom> {
        return box.query()
            .sort { chatRoom1, chatRoom2 ->
                when {
                    chatRoom1.lastMessage.isNull || chatRoom2.lastMessage.isNull -> 0 // No change if either has null lastMessage
                    else -> {
                        val chatRoom1LastMessage = chatRoom1.lastMessage.target.createdAt
                        val chatRoom2LastMessage = chatRoom2.lastMessage.target.createdAt
                        chatRoom2LastMessage.compareTo(chatRoom1LastMessage)
                    }
                }
            }
            .build()
            .find()
            .map(::toModel)
    }

    override fun countUnreadMessages(): Int {
        // The sum is a Long and is narrowed to Int, so totals above Int.MAX_VALUE wrap.
        return box.query().build().property(OBChatRoom_.unreadMessagesCount).sum().toInt()
    }

    override fun findChatRoomsWithPartners(
        currentUserId: String,
        partners: List<String>,
    ): List<ChatRoom> {
        // Example: partners [b, a, b] with current user c gives members [a, b, c].
        val members = (partners.toMutableSet()
            .also { it.add(currentUserId) }).sorted().toTypedArray()

        // The link query returns any room that contains one of the members. The filter then keeps
        // only rooms whose sorted member ids equal the members exactly, so a room with [a, b, c,
        // d] is dropped. The filter compares case-sensitively.
        return box.query()
            .also { it.link(OBChatRoom_.members).`in`(OBContact_.id, members, QueryBuilder.StringOrder.CASE_INSENSITIVE) }
            .build()
            .find()
            .filter { it.members.map { contact -> contact.id }.sorted().toTypedArray().contentEquals(members) }
            .map(::toModel)
    }
}
