/*
 * Delegates both conversions between Attachment and OBAttachment to AttachmentMapper.
 */
package org.caltavio.data.local.objectbox.android.model

import org.caltavio.data.local.objectbox.android.mapper.AttachmentMapper
import org.caltavio.data.model.Attachment

fun OBAttachment.toAttachment(): Attachment = AttachmentMapper.mapOBModelToModel(this)
/**
 * A null localId is passed on as 0L, so the mapper always gets a non-null key.
 */
fun Attachment.toOBAttachment(localId: Long?): OBAttachment = AttachmentMapper.mapModelToOBModel(this, localId ?: 0L)
