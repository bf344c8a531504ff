/*
 * Lists the nine bridge data sources that any component implementing this interface exposes. In
 * DataComponent, each one is bound to the bridge Box class of the matching name and scoped as a
 * singleton, so reading a property twice on one component gives the same instance.
 * LocalDataSourcesComponentContract and DataComponentContract both extend this interface.
 */
package org.caltavio.android.data.inject

import org.caltavio.data.local.api.bridge.BridgeAttachmentDataSource
import org.caltavio.data.local.api.bridge.BridgeChatRoomDataSource
import org.caltavio.data.local.api.bridge.BridgeConflictDataSource
import org.caltavio.data.local.api.bridge.BridgeContactDataSource
import org.caltavio.data.local.api.bridge.BridgeFileOpenDataSource
import org.caltavio.data.local.api.bridge.BridgeFolderContentDataSource
import org.caltavio.data.local.api.bridge.BridgeCaltavioContentDataSource
import org.caltavio.data.local.api.bridge.BridgeMessageDataSource
import org.caltavio.data.local.api.bridge.BridgePendingSyncActionDataSource

interface BridgeDataSourcesComponentContract {
  val bridgeAttachmentDataSource: BridgeAttachmentDataSource
  val bridgeChatRoomDataSource: BridgeChatRoomDataSource
  val bridgeConflictDataSource: BridgeConflictDataSource
  val bridgeContactDataSource: BridgeContactDataSource
  val bridgeFileOpenDataSource: BridgeFileOpenDataSource
  val bridgeFolderContentDataSource: BridgeFolderContentDataSource
  val bridgeCaltavioContentDataSource: BridgeCaltavioContentDataSource
  val bridgeMessageDataSource: BridgeMessageDataSource
  val bridgePendingSyncActionDataSource: BridgePendingSyncActionDataSource
}
