/*
 * Holds one document's metadata and the URLs for its content, thumbnail and deferred upload, plus
 * the content fields it overrides from CaltavioContent.
 */
package org.caltavio.data.model

data class Document(
    override val id: String,
    override val shared: Boolean,
    override val removed: Boolean,
    override val version: Long,
    override val createdAt: Long,
    override val updatedAt: Long,
    override val name: String,
    val type: DocumentType?,
    val url: String,
    val thumbnailUrl: String,
    val deferredUploadUrl: String,
    val deferredUploadStatus: BinaryUploadState?,
    val externallyShareable: Boolean
) : CaltavioContent
