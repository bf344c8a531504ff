package org.caltavio.data.local.objectbox.android.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne

@Entity
data class OBChatRoom(
    override val id: String = "",
    val name: String = "",
    val hasMoreMessages: Boolean = false,
    val unreadMessagesSince: Long = -1,
    val unreadMessagesCount: Long = 0,
    val isGroup: Boolean = false,
    val canSend: Boolean = true,
    val isMuted: Boolean = false,
    val mutedUntil: Long = -1,
    val admins: List<String> = emptyList(),

    @Id(assignable = true) override var oid: Long = 0,
) : OBModelId {

    /**
     * Relation fields are not set by the constructor. ObjectBox is expected to assign them, and
     * reading one before then throws UninitializedPropertyAccessException.
     */
    lateinit var members: ToMany<OBContact>
    lateinit var lastMessage: ToOne<OBMessage>
}
