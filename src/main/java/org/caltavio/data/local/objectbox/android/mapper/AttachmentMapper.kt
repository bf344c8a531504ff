/*
 * Converts between the domain Attachment, built from an id plus nested AttachmentContent and
 * AttachmentMeta, and the flat OBAttachment entity that holds each field separately. Reading
 * rebuilds the two nested objects and parses stored strings back into enums. Writing flattens
 * them, storing enums by name and swapping null strings for empty ones.
 */
package org.caltavio.data.local.objectbox.android.mapper

import org.caltavio.data.local.objectbox.android.model.OBAttachment
import org.caltavio.data.model.Attachment
import org.caltavio.data.model.AttachmentContent
import org.caltavio.data.model.AttachmentMeta

internal object AttachmentMapper : Mapper<Attachment, OBAttachment> {

    override fun mapModelToOBModel(model: Attachment, localId: Long) = mapAttachmentToObAttachment(model, localId)

    override fun mapOBModelToModel(obModel: OBAttachment) = mapOBAttachmentToAttachment(obModel)

    private fun mapOBAttachmentToAttachment(obAttachment: OBAttachment) = with(obAttachment) {
        Attachment(
            id,
            AttachmentContent(
                contentArticleNote,
                contentDocumentFileUrl,
                contentDocumentThumbnailUrl,
                contentDocumentFileType.toDocumentType(),
                contentLinkUrl,
                contentName,
                contentType.toCaltavioContentType()
            ),
            AttachmentMeta(
                metaBinaryUploadState.toBinaryUploadState(),
                metaConversationId,
                metaCreatedAt,
                metaExternallyShareable,
                metaId,
                metaLockVersion,
                metaMessageId,
                metaSavedFromChatShareCopyId,
                metaUserId,
                metaWritable
            )
        )
    }

    /**
     * mapModelToOBModel always passes localId explicitly, so this default is never used through
     * the interface.
     */
    private fun mapAttachmentToObAttachment(attachment: Attachment, localId: Long = 0L) = with(attachment) {
        OBAttachment(
            id,
            content.articleNote.orEmpty(),
            content.documentType.takeIf { documentType -> documentType != null }?.name ?: "",
            content.documentFileUrl.orEmpty(),
            content.documentThumbnailUrl.orEmpty(),
            content.linkUrl.orEmpty(),
            content.name.orEmpty(),
            content.type.name,
            meta.binaryUploadState.takeIf { binaryUploadState -> binaryUploadState != null }?.name ?: "",
            meta.conversationId,
            meta.createdAt,
            meta.externallyShareable,
            meta.id.orEmpty(),
            meta.lockVersion,
            meta.messageId,
            meta.savedFromChatShareCopyId.orEmpty(),
            meta.userId.orEmpty(),
            meta.writable,
            localId
        )
    }
}
