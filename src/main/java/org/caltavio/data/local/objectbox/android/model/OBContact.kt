/*
 * Stores one contact's names, descriptions, organization, avatar URL, relationship and online
 * state and chat permissions as an OBModelId record.
 */
package org.caltavio.data.local.objectbox.android.model

import org.caltavio.data.model.OnlineState
import org.caltavio.data.model.RelationshipState

/**
 * Every property has a default, so a record can be built with no arguments; such a contact has
 * relationship NONE, is OFFLINE, and allows group invites and single-chat replies.
 */
data class OBContact(
    override val id: String = "",

    val title: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val firstDescription: String = "",
    val secondDescription: String = "",
    val organizationName: String = "",
    val avatarUrl: String = "",
    val relationshipState: RelationshipState = RelationshipState.NONE,
    val onlineState: OnlineState = OnlineState.OFFLINE,

    val groupInvitable: Boolean = true,
    val singleChatReplyable: Boolean = true,
    override var oid: Long = 0L
): OBModelId
