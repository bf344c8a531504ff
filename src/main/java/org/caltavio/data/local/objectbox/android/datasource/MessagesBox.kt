/*
 * Exposes stored messages as a MessageLocalDataSource through AbstractBox, which gets the
 * OBMessage box, the mapper and the dispatcher.
 */
package org.caltavio.data.local.objectbox.android.datasource

import io.objectbox.BoxStore
import io.objectbox.Property
import javax.inject.Inject
import org.caltavio.common.async.DispatcherProvider
import org.caltavio.data.local.api.MessageLocalDataSource
import org.caltavio.data.local.objectbox.android.mapper.MessageMapper
import org.caltavio.data.local.objectbox.android.model.OBMessage
import org.caltavio.data.local.objectbox.android.model.OBMessage_
import org.caltavio.data.model.Message

/**
 * MessageMapper arrives as an injected instance rather than being named as a fixed object.
 */
class MessagesBox @Inject constructor(
    boxStore: BoxStore,
    mapper: MessageMapper,
    dispatcher: DispatcherProvider
) : AbstractBox<Message, OBMessage>(
    box = boxStore.boxFor(OBMessage::class.java),
    mapper = mapper,
    dispatcher = dispatcher
), MessageLocalDataSource {
    /**
     * The generated OBMessage_.id fills the inherited id property.
     */
    override val idProperty: Property<OBMessage> = OBMessage_.id
}
