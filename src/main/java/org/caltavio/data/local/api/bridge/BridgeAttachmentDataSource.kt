/*
 * Blocking attachment store contract that adds lookups by message id and by conversation id to the
 * generic record operations.
 */
package org.caltavio.data.local.api.bridge

import org.caltavio.data.model.Attachment

interface BridgeAttachmentDataSource : SynchronousLocalDataSource<Attachment> {
    fun findAllAttachmentsForMessage(messageId: String): List<Attachment>
    fun findAllAttachmentsForConversation(conversationId: String): List<Attachment>
}
