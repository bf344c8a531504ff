/*
 * Converts between the domain FolderContent, which places a child at an ordinal inside a parent
 * folder, and the OBFolderContent entity. Every field is copied unchanged except the child content
 * type, which is stored as its enum name and parsed back with toCaltavioContentType.
 */
package org.caltavio.data.local.objectbox.android.mapper

import org.caltavio.data.local.objectbox.android.model.OBFolderContent
import org.caltavio.data.model.FolderContent

internal object FolderContentMapper : Mapper<FolderContent, OBFolderContent> {

    override fun mapModelToOBModel(model: FolderContent, localId: Long) = mapFolderContentToOBFolderContent(model, localId)

    override fun mapOBModelToModel(obModel: OBFolderContent) = mapOBFolderContentToFolderContent(obModel)

    private fun mapOBFolderContentToFolderContent(obFolderContent: OBFolderContent) = with(obFolderContent) {
        FolderContent(
            id,
            removed,
            version,
            updatedAt,
            ordinal,
            parentFolderId,
            childId,
            childContentType.toCaltavioContentType(),
        )
    }

    private fun mapFolderContentToOBFolderContent(folderContent: FolderContent, localId: Long = 0L) = with(folderContent) {
        // localId is the only value written here that the read side does not hand to
        // FolderContent.
        OBFolderContent(
            id,
            removed,
            version,
            updatedAt,
            ordinal,
            parentFolderId,
            childId,
            childContentType.name,
            localId
        )
    }
}
