/*
 * Persists a chat message as an ObjectBox entity with text, timing, delivery and system-action
 * fields, plus two to-many relations; oid is the store-assigned key and id is the string key
 * required by OBModelId.
 */
package org.caltavio.data.local.objectbox.android.model

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToMany

@Entity
data class OBMessage(
    override val id: String = "",
    val text: String = "",
    val createdAt: Long = 0L,
    val submittedAt: Long = 0L,
    val delivered: Boolean = false,
    val actionType: String = "",
    val actionOldName: String = "",
    val actionNewName: String = "",
    val chatRoomId: String = "",
    val authorId: String = "",
    @Id override var oid: Long = 0L
) : OBModelId {

    // Relations, and the store reference ObjectBox's build plugin would add for them.
    @JvmField var actionParticipants = ToMany(this, OBMessage_.actionParticipants)

    @JvmField var attachments = ToMany(this, OBMessage_.attachments)

    /**
     * Marked transient, so the store reference is never persisted as a column.
     */
    @JvmField @Transient var __boxStore: BoxStore? = null
}
