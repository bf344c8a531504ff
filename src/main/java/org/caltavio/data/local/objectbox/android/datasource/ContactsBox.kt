/*
 * Exposes stored contacts as a ContactLocalDataSource: AbstractBox supplies the shared behaviour,
 * and two extra lookups query the OBContact box on the io dispatcher and map each hit to a
 * Contact.
 */
package org.caltavio.data.local.objectbox.android.datasource

import io.objectbox.BoxStore
import io.objectbox.Property
import io.objectbox.query.QueryBuilder
import javax.inject.Inject
import kotlinx.coroutines.withContext
import org.caltavio.common.async.DispatcherProvider
import org.caltavio.data.local.api.ContactLocalDataSource
import org.caltavio.data.local.objectbox.android.mapper.ContactMapper
import org.caltavio.data.local.objectbox.android.model.OBContact
import org.caltavio.data.local.objectbox.android.model.OBContact_
import org.caltavio.data.model.Contact

/**
 * The dispatcher is kept as a private field as well as passed up, so the queries below can switch
 * to its io context.
 */
class ContactsBox @Inject constructor(
    boxStore: BoxStore,
    private val dispatcher: DispatcherProvider
) : AbstractBox<Contact, OBContact>(
    box = boxStore.boxFor(OBContact::class.java),
    mapper = ContactMapper,
    dispatcher = dispatcher
), ContactLocalDataSource {
    override val idProperty: Property<OBContact> = OBContact_.id

    override suspend fun findByIds(ids: Array<String>): List<Contact> = withContext(dispatcher.io) {
        // Ids are matched case-sensitively, so "a1" does not find "A1", and an id repeated in the
        // array still yields that contact once.
        box.query()
            .`in`(idProperty, ids, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .find()
            .map { it.toModel() }
    }

    override suspend fun findNonGroupInvitable(): List<Contact> = withContext(dispatcher.io) {
        // Keeps only contacts whose groupInvitable flag is false.
        box.query()
            .equal(OBContact_.groupInvitable, false)
            .build()
            .find()
            .map { it.toModel() }
    }
}
