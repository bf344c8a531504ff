/*
 * Bundles an attachment's content and metadata under one string id.
 */
package org.caltavio.data.model

data class Attachment (
    override val id: String,
    val content: AttachmentContent,
    val meta: AttachmentMeta,
): CaltavioModelId
