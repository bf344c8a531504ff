/*
 * Immutable snapshot of a chat room: unread counters, mute state, latest message, members and
 * admins.
 */
package org.caltavio.data.model

/**
 * Satisfies CaltavioModelId through id, but data-class equality compares every field, members
 * included; admins holds plain strings, not Contact objects.
 */
data class ChatRoom(
    override val id: String,
    val name: String,
    val unreadMessagesSince: Long,
    val unreadMessagesCount: Long,
    val hasMoreMessages: Boolean,
    val isGroup: Boolean,
    val canSend: Boolean,
    val muted: Boolean,
    val mutedUntil: Long,
    val lastMessage: Message?,
    val members: List<Contact>,
    val admins: List<String>,
) : CaltavioModelId
