/*
 * Stores one link from a parent folder to a child item, with the child's content type, its
 * ordinal, a version and an update time.
 */
package org.caltavio.data.local.objectbox.android.model

data class OBFolderContent(
    override val id: String = "",

    val removed: Boolean = true,
    val version: Long = 0L,
    val updatedAt: Long = 0L,
    val ordinal: Int = 0,
    val parentFolderId: String = "",
    val childId: String = "",
    val childContentType: String = "",

    override var oid: Long = 0L
): OBModelId
