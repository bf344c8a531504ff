/*
 * Attachment data source that inherits the generic id-based reads and writes and adds lookups by
 * the conversation and by the message an attachment belongs to. Unlike the inherited id matching,
 * these two queries compare case-insensitively, so "ABC" and "abc" find the same attachments.
 */
package org.caltavio.data.local.objectbox.android.datasource.bridge

import io.objectbox.BoxStore
import io.objectbox.Property
import io.objectbox.query.QueryBuilder

import javax.inject.Inject

import org.caltavio.data.local.api.bridge.BridgeAttachmentDataSource
import org.caltavio.data.local.objectbox.android.mapper.AttachmentMapper
import org.caltavio.data.local.objectbox.android.model.OBAttachment
import org.caltavio.data.local.objectbox.android.model.OBAttachment_
import org.caltavio.data.model.Attachment

class BridgeAttachmentBox @Inject constructor(
    boxStore: BoxStore,
) : BridgeAttachmentDataSource, AbstractBridgeBox<Attachment, OBAttachment>(
    box = boxStore.boxFor(OBAttachment::class.java),
    mapper = AttachmentMapper,
) {

    override val idProperty: Property<OBAttachment> = OBAttachment_.id

    /**
     * Returns an empty list when no attachment carries this conversation id; no sort order is set
     * on the query.
     */
    override fun findAllAttachmentsForConversation(conversationId: String): List<Attachment> {
        return box.query()
            .equal(OBAttachment_.metaConversationId, conversationId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .build()
            .find()
            .map(::toModel)
    }

    /**
     * Same pattern as the conversation lookup, filtering on the message id instead.
     */
    override fun findAllAttachmentsForMessage(messageId: String): List<Attachment> {
        return box.query()
            .equal(OBAttachment_.metaMessageId, messageId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .build()
            .find()
            .map(::toModel)
    }
}
