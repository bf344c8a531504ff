package org.caltavio.data.model

data class FolderContent(
    override val id: String,
    val removed: Boolean,
    val version: Long,
    val updatedAt: Long,
    val ordinal: Int,
    val parentFolderId: String,
    val childId: String,
    val childContentType: CaltavioContentType
) : CaltavioModelId {
    /**
     * Every other CaltavioContentType value counts as a non-folder child.
     */
    val isFolder: Boolean get() = childContentType == CaltavioContentType.FOLDER
}
