/*
 * Exposes stored folder contents as a FolderContentLocalDataSource: AbstractBox gets the
 * OBFolderContent box, the FolderContentMapper object and the dispatcher, and all behaviour is
 * inherited.
 */
package org.caltavio.data.local.objectbox.android.datasource

import io.objectbox.BoxStore
import io.objectbox.Property
import javax.inject.Inject
import org.caltavio.common.async.DispatcherProvider
import org.caltavio.data.local.api.FolderContentLocalDataSource
import org.caltavio.data.local.objectbox.android.mapper.FolderContentMapper
import org.caltavio.data.local.objectbox.android.model.OBFolderContent
import org.caltavio.data.local.objectbox.android.model.OBFolderContent_
import org.caltavio.data.model.FolderContent

/**
 * FolderContentMapper is referenced by name, so one shared value does the mapping for every
 * instance.
 */
class FolderContentsBox @Inject constructor(
    boxStore: BoxStore,
    dispatcher: DispatcherProvider
) : AbstractBox<FolderContent, OBFolderContent>(
    box = boxStore.boxFor(OBFolderContent::class.java),
    mapper = FolderContentMapper,
    dispatcher = dispatcher
), FolderContentLocalDataSource {
    /**
     * The generated OBFolderContent_.id fills the inherited id property.
     */
    override val idProperty: Property<OBFolderContent> = OBFolderContent_.id
}
