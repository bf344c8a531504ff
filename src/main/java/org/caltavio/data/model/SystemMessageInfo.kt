/*
 * The room event that a system message records; each subclass carries only that event's data.
 */
package org.caltavio.data.model

sealed class SystemMessageInfo {
    data class MembersAdded(val members: List<Contact>): SystemMessageInfo()
    data class MembersRemoved(val members: List<Contact>): SystemMessageInfo()
    data class MemberLeft(val member: Contact?): SystemMessageInfo()
    data class NameChanged(val oldName: String, val newName: String): SystemMessageInfo()
}
