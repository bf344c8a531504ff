package org.caltavio.data.local.objectbox.android.model

import io.objectbox.BoxStore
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
     * Relation fields and the store reference that ObjectBox's build plugin would add: the
     * generated cursor sets __boxStore on put and read, which the relations use to resolve.
     */
    @JvmField var members = ToMany(this, OBChatRoom_.members)
    @JvmField var lastMessage = ToOne(this, OBChatRoom_.lastMessage)
    @JvmField @Transient var __boxStore: BoxStore? = null
}
