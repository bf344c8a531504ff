/*
 * Exposes stored attachments as an AttachmentLocalDataSource by handing AbstractBox the
 * OBAttachment box, the AttachmentMapper object and the dispatcher; no methods are added here.
 */
package org.caltavio.data.local.objectbox.android.datasource

import io.objectbox.BoxStore
import io.objectbox.Property
import javax.inject.Inject
import org.caltavio.common.async.DispatcherProvider
import org.caltavio.data.local.api.AttachmentLocalDataSource
import org.caltavio.data.local.objectbox.android.mapper.AttachmentMapper
import org.caltavio.data.local.objectbox.android.model.OBAttachment
import org.caltavio.data.local.objectbox.android.model.OBAttachment_
import org.caltavio.data.model.Attachment

/**
 * The BoxStore is only used to look up the OBAttachment box and is not kept as a field.
 */
class AttachmentsBox @Inject constructor(
    boxStore: BoxStore,
    dispatcher: DispatcherProvider
) : AbstractBox<Attachment, OBAttachment>(
    box = boxStore.boxFor(OBAttachment::class.java),
    mapper = AttachmentMapper,
    dispatcher = dispatcher
), AttachmentLocalDataSource {
    /**
     * The generated OBAttachment_.id fills the inherited id property.
     */
    override val idProperty: Property<OBAttachment> = OBAttachment_.id
}
