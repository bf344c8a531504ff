package org.caltavio.data.local.objectbox.android.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * ObjectBox model of a content item.
 */
@Entity
data class OBCaltavioContent(
    override val id: String = "",
    val contentType: String = "",
    val name: String? = null,
    val articleContent: String? = null,
    val linkUrl: String? = null,
    val linkThumbnailUrl: String? = null,
    val documentFileType: String? = null,
    val documentUrl: String? = null,
    val documentThumbnailUrl: String? = null,
    val documentExternallyShareable: Boolean = false,
    val documentDeferredUploadUrl: String? = null,
    val documentFileUploadStatus: String? = null,
    val version: Long = 0L,
    val updatedAt: Long = 0L,
    val createdAt: Long = 0L,
    val shared: Boolean = false,
    val removed: Boolean = false,
    @Id override var oid: Long = 0L
) : OBModelId
