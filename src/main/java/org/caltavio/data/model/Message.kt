/*
 * A chat room message that may describe a system event, with attachments loaded lazily.
 */
package org.caltavio.data.model

data class Message(
    override val id: String,
    val createdAt: Long,
    val submittedAt: Long,
    val delivered: Boolean,
    val text: String,
    val chatRoomId: String,
    val authorId: String,
    val systemMessageInfo: SystemMessageInfo?,

    private val lazyAttachments: Lazy<List<Attachment>> = lazy { listOf() },
): CaltavioModelId {
    // Read through lazyAttachments, so its loader runs once, on first access; by default it gives
    // an empty list.
    val attachments: List<Attachment> by lazyAttachments
}
