/*
 * Blocking message store scoped to one chat room, giving a nullable latest message, all messages,
 * or only undelivered ones.
 */
package org.caltavio.data.local.api.bridge

import org.caltavio.data.model.Message

interface BridgeMessageDataSource : SynchronousLocalDataSource<Message> {
    fun findLastMessage(chatRoomId: String): Message?
    fun findAllMessages(chatRoomId: String): List<Message>
    fun findAllUndeliveredMessages(chatRoomId: String): List<Message>
}
