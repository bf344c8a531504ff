/*
 * Stores one attachment as a flat ObjectBox record of content and meta fields, keyed by the
 * numeric oid while also carrying a string id; both override OBModelId members.
 */
package org.caltavio.data.local.objectbox.android.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * All fields have defaults, which gives a no-argument constructor; oid 0 marks an object not yet
 * stored, whose key ObjectBox assigns on put.
 */
@Entity
data class OBAttachment(
    override val id: String = "",
    val contentArticleNote: String = "",
    val contentDocumentFileType: String = "",
    val contentDocumentFileUrl: String = "",
    val contentDocumentThumbnailUrl: String = "",
    val contentLinkUrl: String = "",
    val contentName: String = "",
    val contentType: String = "",
    val metaBinaryUploadState: String = "",
    val metaConversationId: String = "",
    val metaCreatedAt: String = "",
    val metaExternallyShareable: Boolean = false,
    val metaId: String = "",
    val metaLockVersion: Long = -1L,
    val metaMessageId: String = "",
    val metaSavedFromChatShareCopyId: String = "",
    val metaUserId: String = "",
    val metaWritable: Boolean = false,
    @Id
    override var oid: Long = 0L,
) : OBModelId
