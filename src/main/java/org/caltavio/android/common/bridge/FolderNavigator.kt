/*
 * Declares the calls that open a shared folder or a shared content item from an Activity, either
 * with a folder id or with the content's own name and type.
 */
package org.caltavio.android.common.bridge

import android.app.Activity
import org.caltavio.data.model.CaltavioContentType

interface FolderNavigator {

    /**
     * Opens a shared folder.
     */
    fun navigateToSharedFolder(activity: Activity, id: String)

    fun navigateToSharedFolder(activity: Activity, id: String, clearTop: Boolean)

    fun navigateToSharedContent(activity: Activity, folderId: String, contentId: String)

    /**
     * This overload takes no folder id and instead carries the content's name and type.
     */
    fun navigateToSharedContent(activity: Activity, contentId: String, contentName: String, contentType: CaltavioContentType)
}
