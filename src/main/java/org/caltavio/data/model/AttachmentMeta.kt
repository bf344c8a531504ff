/*
 * Holds an attachment's conversation, message and permission data; createdAt is a String here,
 * unlike Article's Long, and userId may be null.
 */
package org.caltavio.data.model

data class AttachmentMeta (
    val binaryUploadState: BinaryUploadState?, // deferred, processing, failed, finished
    val conversationId: String,
    val createdAt: String,
    val externallyShareable: Boolean,
    val id: String?,
    val lockVersion: Long,
    val messageId: String,
    val savedFromChatShareCopyId: String?,
    val userId: String?,
    val writable: Boolean,
)
