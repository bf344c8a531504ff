/*
 * Exposes stored chat rooms as a ChatRoomLocalDataSource through AbstractBox, which receives the
 * OBChatRoom box, the mapper and the dispatcher.
 */
package org.caltavio.data.local.objectbox.android.datasource

import io.objectbox.BoxStore
import io.objectbox.Property
import javax.inject.Inject
import org.caltavio.common.async.DispatcherProvider
import org.caltavio.data.local.api.ChatRoomLocalDataSource
import org.caltavio.data.local.objectbox.android.mapper.ChatRoomMapper
import org.caltavio.data.local.objectbox.android.model.OBChatRoom
import org.caltavio.data.local.objectbox.android.model.OBChatRoom_
import org.caltavio.data.model.ChatRoom

/**
 * Unlike the sibling boxes that name their mapper directly, this one takes ChatRoomMapper as an
 * injected instance, so the injector must be able to supply it.
 */
class ChatRoomsBox @Inject constructor(
    boxStore: BoxStore,
    mapper: ChatRoomMapper,
    dispatcher: DispatcherProvider
) : AbstractBox<ChatRoom, OBChatRoom>(
    box = boxStore.boxFor(OBChatRoom::class.java),
    mapper = mapper,
    dispatcher = dispatcher
), ChatRoomLocalDataSource {
    /**
     * The generated OBChatRoom_.id fills the inherited id property.
     */
    override val idProperty: Property<OBChatRoom> = OBChatRoom_.id
}
