/*
 * Extension functions flatten each SystemMessageInfo variant into separate values (type name,
 * member list, old and new name) so a message can be handled field by field.
 */
package org.caltavio.data.model

import kotlin.collections.emptyList
import kotlin.collections.listOf

fun SystemMessageInfo.toSystemMessageType(): String {
    return when (this) {
        is SystemMessageInfo.MembersAdded -> SystemMessageType.MEMBERS_ADDED.name
        is SystemMessageInfo.MembersRemoved -> SystemMessageType.MEMBERS_REMOVED.name
        is SystemMessageInfo.MemberLeft -> SystemMessageType.MEMBER_LEFT.name
        is SystemMessageInfo.NameChanged -> SystemMessageType.NAME_CHANGED.name
    }
}

fun SystemMessageInfo.toMembers(): List<Contact> {
    // A MemberLeft with a null member gives an empty list, and NameChanged always gives an empty
    // list.
    return when (this) {
        is SystemMessageInfo.MembersAdded -> members
        is SystemMessageInfo.MembersRemoved -> members
        is SystemMessageInfo.MemberLeft -> member?.let { listOf(it) } ?: emptyList()
        is SystemMessageInfo.NameChanged -> emptyList()
    }
}

fun SystemMessageInfo.toOldName(): String {
    // Every variant other than NameChanged gives an empty string rather than null.
    return if (this is SystemMessageInfo.NameChanged) oldName else ""
}

fun SystemMessageInfo.toNewName(): String {
    return if (this is SystemMessageInfo.NameChanged) newName else ""
}
