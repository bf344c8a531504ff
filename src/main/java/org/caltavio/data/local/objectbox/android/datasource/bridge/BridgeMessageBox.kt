/*
 * Reads chat messages from the OBMessage box by chatRoomId, compared ignoring case, and passes the
 * injected MessageMapper to AbstractBridgeBox for conversion to Message. Each query is closed by
 * use right after its results are read, and mapping then runs on the loaded entities.
 */
package org.caltavio.data.local.objectbox.android.datasource.bridge

import io.objectbox.BoxStore
import io.objectbox.Property
import io.objectbox.query.QueryBuilder
import javax.inject.Inject
import org.caltavio.data.local.api.bridge.BridgeMessageDataSource
import org.caltavio.data.local.objectbox.android.mapper.MessageMapper
import org.caltavio.data.local.objectbox.android.model.OBMessage
import org.caltavio.data.local.objectbox.android.model.OBMessage_
import org.caltavio.data.model.Message

class BridgeMessageBox @Inject constructor(
    boxStore: BoxStore,
    mapper: MessageMapper,
) : AbstractBridgeBox<Message, OBMessage>(
    boxStore.boxFor(OBMessage::class.java),
    mapper
), BridgeMessageDataSource {

    override val idProperty: Property<OBMessage>
        get() = OBMessage_.id

    /**
     * Selects messages by chat room and by the delivered flag being false, with or() adding rows
     * whose submittedAt is -1.
     */
    override fun findAllUndeliveredMessages(chatRoomId: String): List<Message> {
        return box.query()
            .equal(OBMessage_.chatRoomId, chatRoomId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .equal(OBMessage_.delivered, false)
            .or()
            .equal(OBMessage_.submittedAt, -1L)
            .build()
            .use { it.find() }
            .map { mapper.mapOBModelToModel(it) }
    }

    /**
     * Results are sorted by createdAt ascending, so the oldest message comes first.
     */
    override fun findAllMessages(chatRoomId: String): List<Message> {
        return box.query()
            .equal(OBMessage_.chatRoomId, chatRoomId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .order(OBMessage_.createdAt)
            .build()
            .use { it.find() }
            .map { mapper.mapOBModelToModel(it) }
    }

    /**
     * Sorting newest first lets findFirst pick the latest message, and an empty room gives null,
     * which the safe call passes through unmapped.
     */
    override fun findLastMessage(chatRoomId: String): Message? {
        return box.query()
            .equal(OBMessage_.chatRoomId, chatRoomId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .orderDesc(OBMessage_.createdAt)
            .build()
            .use { it.findFirst() }
            ?.toModel()
    }
}
