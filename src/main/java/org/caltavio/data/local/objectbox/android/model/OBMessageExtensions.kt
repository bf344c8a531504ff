/*
 * Turns a stored message's action fields into a SystemMessageInfo, or null for an ordinary
 * message, reading participants through the actionParticipants relation and mapping each with
 * toContact.
 */
package org.caltavio.data.local.objectbox.android.model

import org.caltavio.data.model.SystemMessageInfo
import org.caltavio.data.model.SystemMessageType

fun OBMessage.toSystemMessage(): SystemMessageInfo? {
    return if (actionType.isNotEmpty()) {
        // valueOf throws IllegalArgumentException when actionType is not the exact name of a
        // SystemMessageType constant.
        when (SystemMessageType.valueOf(actionType)) {
            SystemMessageType.MEMBERS_REMOVED -> {
                val participants = actionParticipants.map { it.toContact() }
                SystemMessageInfo.MembersRemoved(participants)
            }
            SystemMessageType.MEMBERS_ADDED -> {
                val participants = actionParticipants.map { it.toContact() }
                SystemMessageInfo.MembersAdded(participants)
            }
            // Only the first related participant is used, and an empty relation yields
            // MemberLeft(null).
            SystemMessageType.MEMBER_LEFT -> {
                SystemMessageInfo.MemberLeft(
                    actionParticipants.firstOrNull()?.toContact()
                )
            }
            SystemMessageType.NAME_CHANGED -> SystemMessageInfo.NameChanged(
                actionOldName, actionNewName
            )
        }
    } else null
}
