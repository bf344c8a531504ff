/*
 * Blocking chat room store contract that adds a partner-based lookup for the current user and an
 * unread message count.
 */
package org.caltavio.data.local.api.bridge

import org.caltavio.data.model.ChatRoom

interface BridgeChatRoomDataSource : SynchronousLocalDataSource<ChatRoom> {
    fun findChatRoomsWithPartners(currentUserId: String, partners: List<String>): List<ChatRoom>
    fun countUnreadMessages(): Int
}
