/*
 * Converts between the domain Contact and the OBContact entity field by field. The nested
 * ChatPermissions is flattened into groupInvitable and singleChatReplyable on write and rebuilt
 * from them on read. Relationship and online state pass through unchanged in both directions.
 */
package org.caltavio.data.local.objectbox.android.mapper

import org.caltavio.data.local.objectbox.android.model.OBContact
import org.caltavio.data.model.ChatPermissions
import org.caltavio.data.model.Contact

internal object ContactMapper : Mapper<Contact, OBContact> {

    override fun mapModelToOBModel(model: Contact, localId: Long) = mapContactToOBContact(model, localId)

    override fun mapOBModelToModel(obModel: OBContact) = mapOBContactToContact(obModel)

    private fun mapOBContactToContact(obContact: OBContact) = with(obContact) {
        Contact(
            id,
            title,
            firstName,
            lastName,
            firstDescription,
            secondDescription,
            organizationName,
            avatarUrl,
            relationshipState,
            onlineState,
            ChatPermissions(
                groupInvitable,
                singleChatReplyable
            )
        )
    }

    /**
     * Fields are passed by position, so the names and descriptions must stay in OBContact's
     * constructor order; swapping two String fields would still compile.
     */
    private fun mapContactToOBContact(contact: Contact, localId: Long = 0L) = with(contact) {
        OBContact(
            id,
            title,
            firstName,
            lastName,
            firstDescription,
            secondDescription,
            organizationName,
            avatarUrl,
            relationshipState,
            onlineState,
            permissions.groupInvitable,
            permissions.singleChatReplyable,
            localId
        )
    }
}
