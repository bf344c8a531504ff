/*
 * Contact store that adds lookup by several ids at once and a findNonGroupInvitable query.
 */
package org.caltavio.data.local.api

import org.caltavio.data.model.Contact

interface ContactLocalDataSource : LocalDataSource<Contact> {

    suspend fun findByIds(ids: Array<String>): List<Contact>

    suspend fun findNonGroupInvitable(): List<Contact>
}
