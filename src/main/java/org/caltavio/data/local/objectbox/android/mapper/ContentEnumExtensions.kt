package org.caltavio.data.local.objectbox.android.mapper

import org.caltavio.data.model.CaltavioContentType
import org.caltavio.data.model.SyncActionType

/**
 * Reads back an enum stored by its name. An unknown name throws IllegalArgumentException.
 */
fun String.toCaltavioContentType() = CaltavioContentType.valueOf(this)

fun String.toSyncActionType() = SyncActionType.valueOf(this)
