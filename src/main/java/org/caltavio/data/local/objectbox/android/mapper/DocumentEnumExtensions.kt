/*
 * Parses stored enum names, treating null or empty as null; valueOf throws on unknown names.
 */
package org.caltavio.data.local.objectbox.android.mapper

import org.caltavio.data.model.BinaryUploadState
import org.caltavio.data.model.DocumentType

fun String?.toDocumentType() = if (isNullOrEmpty()) null else DocumentType.valueOf(this)

fun String?.toBinaryUploadState() = if (isNullOrEmpty()) null else BinaryUploadState.valueOf(this)
