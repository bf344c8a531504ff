/*
 * Immutable contact profile: names, descriptions, organization, avatar, relationship and online
 * state, plus chat permissions.
 */
package org.caltavio.data.model

/**
 * Satisfies CaltavioModelId through id; every text field is non-null.
 */
data class Contact(
    override val id: String,
    val title: String,
    val firstName: String,
    val lastName: String,
    val firstDescription: String,
    val secondDescription: String,
    val organizationName: String,
    val avatarUrl: String,
    val relationshipState: RelationshipState,
    val onlineState: OnlineState,
    val permissions: ChatPermissions
) : CaltavioModelId
