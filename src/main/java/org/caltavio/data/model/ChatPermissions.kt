/*
 * Bundles two boolean chat permission flags; each Contact carries one.
 */
package org.caltavio.data.model

data class ChatPermissions(
    val groupInvitable: Boolean,
    val singleChatReplyable: Boolean
)
