/*
 * Blocking contact store that adds bulk lookup by an id list; `in` needs backticks because it is a
 * Kotlin keyword.
 */
package org.caltavio.data.local.api.bridge

import org.caltavio.data.model.Contact

interface BridgeContactDataSource : SynchronousLocalDataSource<Contact> {
    fun `in`(ids: List<String>): List<Contact>
    fun findNonGroupInvitableContacts(): List<Contact>
}
