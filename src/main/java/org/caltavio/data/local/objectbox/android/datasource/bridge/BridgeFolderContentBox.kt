/*
 * Keeps the links between folders and their contents in the OBFolderContent box, where each row
 * ties a child element by childId to a folder by parentFolderId. Lookups run either from the child
 * side or from the folder side, and every id comparison ignores case.
 */
package org.caltavio.data.local.objectbox.android.datasource.bridge

import io.objectbox.BoxStore
import io.objectbox.Property
import io.objectbox.query.QueryBuilder
import javax.inject.Inject
import org.caltavio.data.local.api.bridge.BridgeFolderContentDataSource
import org.caltavio.data.local.objectbox.android.mapper.FolderContentMapper
import org.caltavio.data.local.objectbox.android.model.OBFolderContent
import org.caltavio.data.local.objectbox.android.model.OBFolderContent_
import org.caltavio.data.model.FolderContent

class BridgeFolderContentBox @Inject constructor(
    boxStore: BoxStore,
) : AbstractBridgeBox<FolderContent, OBFolderContent>(
    boxStore.boxFor(OBFolderContent::class.java),
    FolderContentMapper
), BridgeFolderContentDataSource {

    override val idProperty: Property<OBFolderContent>
        get() = OBFolderContent_.id

    /**
     * Deletes every link whose child is this element and leaves rows where the id appears only as
     * parentFolderId; the matching rows are removed by the query itself rather than loaded and
     * deleted one by one.
     */
    override fun removeFolderContentsForContentElement(id: String) {
        box.query()
            .equal(OBFolderContent_.childId, id, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .build()
            .remove()
    }

    override fun findFolderContentsForContentElement(contentElementId: String): List<FolderContent> {
        return box.query()
            .equal(OBFolderContent_.childId, contentElementId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .build()
            .find()
            .map { it.toModel() }
    }

    /**
     * Returns only rows whose parentFolderId is this folder, and nothing here walks into nested
     * folders.
     */
    override fun findFolderContentsInFolder(folderId: String): List<FolderContent> {
        return box.query()
            .equal(OBFolderContent_.parentFolderId, folderId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .build()
            .find()
            .map { it.toModel() }
    }
}
