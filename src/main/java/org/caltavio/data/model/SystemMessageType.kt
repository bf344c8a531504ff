package org.caltavio.data.model

/**
 * Enum that specifies the type of a system message.
 */
enum class SystemMessageType {
    /**
     * toSystemMessageType returns these names, so renaming a constant changes its output.
     */
    MEMBERS_REMOVED,
    MEMBERS_ADDED,
    MEMBER_LEFT,
    NAME_CHANGED
}
