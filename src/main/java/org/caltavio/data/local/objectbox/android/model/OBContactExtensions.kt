/*
 * Converts between OBContact and Contact by handing both directions to ContactMapper; a null local
 * id is passed on as 0L.
 */
package org.caltavio.data.local.objectbox.android.model

import org.caltavio.data.local.objectbox.android.mapper.ContactMapper
import org.caltavio.data.model.Contact

fun OBContact.toContact(): Contact = ContactMapper.mapOBModelToModel(this)

fun Contact.toOBContact(localId: Long?): OBContact =
    ContactMapper.mapModelToOBModel(this, localId ?: 0L)
