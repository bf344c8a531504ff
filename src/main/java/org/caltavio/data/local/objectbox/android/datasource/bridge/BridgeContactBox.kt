/*
 * Contact data source that reuses the generic ObjectBox reads and writes and adds two queries: a
 * bulk fetch by a list of ids and a filter on the group-invitable flag.
 */
package org.caltavio.data.local.objectbox.android.datasource.bridge

import io.objectbox.BoxStore
import io.objectbox.Property
import io.objectbox.query.QueryBuilder

import javax.inject.Inject

import org.caltavio.data.local.api.bridge.BridgeContactDataSource
import org.caltavio.data.local.objectbox.android.mapper.ContactMapper
import org.caltavio.data.local.objectbox.android.model.OBContact
import org.caltavio.data.local.objectbox.android.model.OBContact_
import org.caltavio.data.model.Contact

class BridgeContactBox @Inject constructor(
    boxStore: BoxStore,
) : BridgeContactDataSource, AbstractBridgeBox<Contact, OBContact>(
    box = boxStore.boxFor(OBContact::class.java),
    mapper = ContactMapper
) {

    override val idProperty: Property<OBContact> = OBContact_.id

    /**
     * Matches ids case-insensitively, unlike the inherited findById, so a contact stored as "Ab1"
     * is returned for "ab1". Ids with no stored contact are simply absent from the result.
     */
    override fun `in`(ids: List<String>): List<Contact> {
        return box.query()
            .`in`(OBContact_.id, ids.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .build()
            .find()
            .map(::toModel)
    }

    /**
     * Selects only the contacts whose groupInvitable flag is stored as false.
     */
    override fun findNonGroupInvitableContacts(): List<Contact> {
        return box.query()
            .equal(OBContact_.groupInvitable, false)
            .build()
            .find()
            .map(::toModel)
    }
}
