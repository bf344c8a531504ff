/*
 * Holds an attachment's displayable fields; type is required, and every other field may be null.
 */
package org.caltavio.data.model

data class AttachmentContent (
    val articleNote: String?,
    val documentFileUrl: String?,
    val documentThumbnailUrl: String?,
    val documentType: DocumentType?,
    val linkUrl: String?,
    val name: String?,
    val type: CaltavioContentType,
)
