/*
 * Converts between OBFileOpen and FileOpen through FileOpenMapper in both directions, passing 0L
 * to the mapper when the local id is null.
 */
package org.caltavio.data.local.objectbox.android.model

import org.caltavio.data.local.objectbox.android.mapper.FileOpenMapper
import org.caltavio.data.model.FileOpen

fun OBFileOpen.toFileOpen(): FileOpen = FileOpenMapper.mapOBModelToModel(this)

fun FileOpen.toOBFileOpen(localId: Long?): OBFileOpen =
    FileOpenMapper.mapModelToOBModel(this, localId ?: 0L)
