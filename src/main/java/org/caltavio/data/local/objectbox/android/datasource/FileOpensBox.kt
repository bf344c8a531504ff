/*
 * Exposes stored file opens as a FileOpenLocalDataSource by passing AbstractBox the OBFileOpen
 * box, the FileOpenMapper object and the dispatcher.
 */
package org.caltavio.data.local.objectbox.android.datasource

import io.objectbox.BoxStore
import io.objectbox.Property
import javax.inject.Inject
import org.caltavio.common.async.DispatcherProvider
import org.caltavio.data.local.api.FileOpenLocalDataSource
import org.caltavio.data.local.objectbox.android.mapper.FileOpenMapper
import org.caltavio.data.local.objectbox.android.model.OBFileOpen
import org.caltavio.data.local.objectbox.android.model.OBFileOpen_
import org.caltavio.data.model.FileOpen

/**
 * BoxStore serves only to fetch the OBFileOpen box and is not stored.
 */
class FileOpensBox @Inject constructor(
    boxStore: BoxStore,
    dispatcher: DispatcherProvider
) : AbstractBox<FileOpen, OBFileOpen>(
    box = boxStore.boxFor(OBFileOpen::class.java),
    mapper = FileOpenMapper,
    dispatcher = dispatcher
), FileOpenLocalDataSource {
    /**
     * The generated OBFileOpen_.id fills the inherited id property.
     */
    override val idProperty: Property<OBFileOpen> = OBFileOpen_.id
}
