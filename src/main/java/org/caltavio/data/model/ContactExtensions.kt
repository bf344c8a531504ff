/*
 * Derives display text from a Contact: the organization name when one is set, otherwise first and
 * last name, and initials taken from that name.
 */
package org.caltavio.data.model

object ContactExtensions {
    fun Contact.getFullName(): String {
        // The trim drops the joining space when either first or last name is empty.
        return if (isOrganization) organizationName else "$firstName $lastName".trim()
    }

    val Contact.isOrganization: Boolean
        get() = organizationName.isNotEmpty()

    fun Contact.getInitials(): String {
        return getInitials(getFullName())
    }

    @JvmStatic
    fun getInitials(name: String): String {
        var initials = ""
        if (name.isNotEmpty()) {
            val parts = name.split(" ").toTypedArray()
            if (parts.size == 1) {
                initials = getInitial(parts[0])
            } else {
                // For "Ada Byron King" this gives "AK"; an empty last part, as from a trailing
                // space, adds nothing.
                initials = getInitial(parts[0]) + getInitial(parts[parts.size - 1])
            }
        }

        return initials
    }

    private fun getInitial(name: String): String {
        return if (name.isNotEmpty()) {
            if (name.length == 1) name else name.substring(0, 1)
        } else {
            ""
        }
    }
}
