/*
 * Relationship with another user, telling requests sent apart from requests received.
 */
package org.caltavio.data.model

enum class RelationshipState {
    PENDING_OUTGOING,
    PENDING_INCOMING,
    CONFIRMED,
    NONE
}
