/*
 * Lists the local data sources a component exposes, one per entity kind, plus the
 * LocalDataSourceNuke; extending BridgeDataSourcesComponentContract adds the bridge sources. In
 * DataComponent, each data source resolves to a singleton-scoped Box class bound in
 * LocalDataSourceBindingsModule, while the nuke is the BoxStoreFactory object itself.
 */
package org.caltavio.android.data.inject

import org.caltavio.data.local.api.AttachmentLocalDataSource
import org.caltavio.data.local.api.ChatRoomLocalDataSource
import org.caltavio.data.local.api.ConflictLocalDataSource
import org.caltavio.data.local.api.ContactLocalDataSource
import org.caltavio.data.local.api.FileOpenLocalDataSource
import org.caltavio.data.local.api.FolderContentLocalDataSource
import org.caltavio.data.local.api.LocalDataSourceNuke
import org.caltavio.data.local.api.CaltavioContentLocalDataSource
import org.caltavio.data.local.api.MessageLocalDataSource
import org.caltavio.data.local.api.PendingSyncActionLocalDataSource

interface LocalDataSourcesComponentContract : BridgeDataSourcesComponentContract {
  val attachmentDataSource: AttachmentLocalDataSource
  val chatRoomDataSource: ChatRoomLocalDataSource
  val conflictDataSource: ConflictLocalDataSource
  val contactDataSource: ContactLocalDataSource
  val fileOpenDataSource: FileOpenLocalDataSource
  val folderContentDataSource: FolderContentLocalDataSource
  val caltavioContentDataSource: CaltavioContentLocalDataSource
  val messageDataSource: MessageLocalDataSource
  val pendingSyncActionDataSource: PendingSyncActionLocalDataSource
  val localDataSourceNuke: LocalDataSourceNuke
}
