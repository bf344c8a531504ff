/*
 * Copies the id, request id and opened-at time unchanged between the domain FileOpen and the
 * OBFileOpen entity.
 */
package org.caltavio.data.local.objectbox.android.mapper

import org.caltavio.data.local.objectbox.android.model.OBFileOpen
import org.caltavio.data.model.FileOpen

internal object FileOpenMapper : Mapper<FileOpen, OBFileOpen> {

    override fun mapModelToOBModel(model: FileOpen, localId: Long) = mapFileOpenToOBFileOpen(model, localId)

    override fun mapOBModelToModel(obModel: OBFileOpen) = mapOBFileOpenToFileOpen(obModel)

    private fun mapOBFileOpenToFileOpen(obFileOpen: OBFileOpen) = with(obFileOpen) {
        FileOpen(
            id,
            requestId,
            openedAt
        )
    }

    private fun mapFileOpenToOBFileOpen(fileOpen: FileOpen, localId: Long = 0L) = with(fileOpen) {
        // localId goes last, after the three copied fields; the read side does not pass it on to
        // FileOpen.
        OBFileOpen(
            id,
            requestId,
            openedAt,
            localId
        )
    }
}
