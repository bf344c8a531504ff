/*
 * Maps each local and bridge data source interface to its ObjectBox-backed Box class and supplies
 * the BoxStore. The @Binds methods only tell Dagger which class to construct for an interface.
 * Because each one is also @Singleton, one component creates at most one instance per interface,
 * and every consumer of that interface shares it. The companion Providers module holds the two
 * bindings that need code: opening the store through the BoxStoreFactory object, and handing out
 * that same object as LocalDataSourceNuke.
 */
package org.caltavio.android.data.inject

import android.content.Context

import dagger.Binds
import dagger.Module
import dagger.Provides

import io.objectbox.BoxStore

import javax.inject.Singleton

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
import org.caltavio.data.local.api.bridge.BridgeAttachmentDataSource
import org.caltavio.data.local.api.bridge.BridgeChatRoomDataSource
import org.caltavio.data.local.api.bridge.BridgeConflictDataSource
import org.caltavio.data.local.api.bridge.BridgeContactDataSource
import org.caltavio.data.local.api.bridge.BridgeFileOpenDataSource
import org.caltavio.data.local.api.bridge.BridgeFolderContentDataSource
import org.caltavio.data.local.api.bridge.BridgeCaltavioContentDataSource
import org.caltavio.data.local.api.bridge.BridgeMessageDataSource
import org.caltavio.data.local.api.bridge.BridgePendingSyncActionDataSource
import org.caltavio.data.local.objectbox.android.BoxStoreFactory
import org.caltavio.data.local.objectbox.android.datasource.AttachmentsBox
import org.caltavio.data.local.objectbox.android.datasource.ChatRoomsBox
import org.caltavio.data.local.objectbox.android.datasource.ConflictsBox
import org.caltavio.data.local.objectbox.android.datasource.ContactsBox
import org.caltavio.data.local.objectbox.android.datasource.FileOpensBox
import org.caltavio.data.local.objectbox.android.datasource.FolderContentsBox
import org.caltavio.data.local.objectbox.android.datasource.CaltavioContentsBox
import org.caltavio.data.local.objectbox.android.datasource.MessagesBox
import org.caltavio.data.local.objectbox.android.datasource.PendingSyncActionsBox
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeAttachmentBox
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeChatRoomBox
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeConflictBox
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeContactBox
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeFileOpenBox
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeFolderContentBox
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeCaltavioContentBox
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeMessageBox
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgePendingSyncActionBox

@Module
abstract class LocalDataSourceBindingsModule {
  /**
   * Bridge bindings: each bridge interface goes to the bridge Box class of the matching name, kept
   * separate from the local Box classes bound further down.
   */
  @Singleton
  @Binds
  internal abstract fun bindBridgeAttachmentDataSource(
    box: BridgeAttachmentBox,
  ): BridgeAttachmentDataSource

  @Singleton
  @Binds
  internal abstract fun bindBridgeChatRoomDataSource(
    box: BridgeChatRoomBox,
  ): BridgeChatRoomDataSource

  @Singleton
  @Binds
  internal abstract fun bindBridgeConflictDataSource(
    box: BridgeConflictBox,
  ): BridgeConflictDataSource

  @Singleton
  @Binds
  internal abstract fun bindBridgeContactDataSource(
    box: BridgeContactBox,
  ): BridgeContactDataSource

  @Singleton
  @Binds
  internal abstract fun bindBridgeFileOpenDataSource(
    box: BridgeFileOpenBox,
  ): BridgeFileOpenDataSource

  @Singleton
  @Binds
  internal abstract fun bindBridgeFolderContentDataSource(
    box: BridgeFolderContentBox,
  ): BridgeFolderContentDataSource

  @Singleton
  @Binds
  internal abstract fun bindBridgeCaltavioContentDataSource(
    box: BridgeCaltavioContentBox,
  ): BridgeCaltavioContentDataSource

  @Singleton
  @Binds
  internal abstract fun bindBridgeMessageDataSource(
    box: BridgeMessageBox,
  ): BridgeMessageDataSource

  @Singleton
  @Binds
  internal abstract fun bindBridgePendingSyncActionDataSource(
    box: BridgePendingSyncActionBox,
  ): BridgePendingSyncActionDataSource

  /**
   * Local bindings, one per interface. A second binding for any of these interfaces anywhere in
   * the component would make Dagger report a duplicate binding.
   */
  @Singleton
  @Binds
  internal abstract fun bindConflictDataSource(
    box: ConflictsBox,
  ): ConflictLocalDataSource

  @Singleton
  @Binds
  internal abstract fun bindLocalAttachmentDataSource(
    box: AttachmentsBox,
  ): AttachmentLocalDataSource

  @Singleton
  @Binds
  internal abstract fun bindLocalChatRoomDataSource(
    box: ChatRoomsBox,
  ): ChatRoomLocalDataSource

  @Singleton
  @Binds
  internal abstract fun bindLocalContactDataSource(
    box: ContactsBox,
  ): ContactLocalDataSource

  @Singleton
  @Binds
  internal abstract fun bindLocalFileOpenDataSource(
    box: FileOpensBox,
  ): FileOpenLocalDataSource

  @Singleton
  @Binds
  internal abstract fun bindLocalFolderContentDataSource(
    box: FolderContentsBox,
  ): FolderContentLocalDataSource

  @Singleton
  @Binds
  internal abstract fun bindLocalMessageDataSource(
    box: MessagesBox,
  ): MessageLocalDataSource

  @Singleton
  @Binds
  internal abstract fun bindCaltavioContentDataSource(
    box: CaltavioContentsBox,
  ): CaltavioContentLocalDataSource

  @Singleton
  @Binds
  internal abstract fun bindPendingSyncActionDataSource(
    box: PendingSyncActionsBox,
  ): PendingSyncActionLocalDataSource

  @Module
  companion object Providers {
    /**
     * Scoped so the store is obtained only once per component, even when several classes inject
     * BoxStore.
     */
    @Singleton
    @Provides
    internal fun provideBoxStore(context: Context): BoxStore {
      // BoxStoreFactory is a Kotlin object, so this reference and the one returned as
      // LocalDataSourceNuke below are the same process-wide instance.
      val instance: BoxStoreFactory = BoxStoreFactory
      // Runs before boxStore is read, so the store is requested only after the factory has
      // received the Context.
      instance.initBoxStore(context)
      return instance.boxStore
    }

    /**
     * Left unscoped, but each request returns the same BoxStoreFactory object anyway, so the nuke
     * acts on the very factory that supplied the store above.
     */
    @Provides
    internal fun providesLocalDataSourceNuke(): LocalDataSourceNuke = BoxStoreFactory
  }
}
