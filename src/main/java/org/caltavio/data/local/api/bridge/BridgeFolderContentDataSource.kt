/*
 * Blocking store for folder-content link records, queried from either side, by content element id
 * or by folder id, plus bulk removal of every link for one content element.
 */
package org.caltavio.data.local.api.bridge

import org.caltavio.data.model.FolderContent

interface BridgeFolderContentDataSource : SynchronousLocalDataSource<FolderContent> {

    fun findFolderContentsForContentElement(
        contentElementId: String
    ): List<FolderContent>

    /**
     * will e.g. remove a content element from folders.
     */
    fun removeFolderContentsForContentElement(
        id: String
    )

    fun findFolderContentsInFolder(
        folderId: String
    ): List<FolderContent>
}
