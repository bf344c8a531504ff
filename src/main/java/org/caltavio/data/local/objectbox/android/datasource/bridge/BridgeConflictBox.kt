/*
 * Stores Conflict records in ObjectBox by binding the conflict box, ConflictMapper and the id
 * property to AbstractBridgeBox, which supplies every operation; this class adds no queries of its
 * own.
 */
package org.caltavio.data.local.objectbox.android.datasource.bridge

import io.objectbox.BoxStore
import io.objectbox.Property

import javax.inject.Inject

import org.caltavio.data.local.api.bridge.BridgeConflictDataSource
import org.caltavio.data.local.objectbox.android.mapper.ConflictMapper
import org.caltavio.data.local.objectbox.android.model.OBConflict
import org.caltavio.data.local.objectbox.android.model.OBConflict_
import org.caltavio.data.model.Conflict

class BridgeConflictBox @Inject constructor(
    boxStore: BoxStore,
) : BridgeConflictDataSource, AbstractBridgeBox<Conflict, OBConflict>(
    box = boxStore.boxFor(OBConflict::class.java),
    mapper = ConflictMapper
) {

    /**
     * Keys all inherited lookups, saves and deletes on the conflict's string id.
     */
    override val idProperty: Property<OBConflict> = OBConflict_.id
}
