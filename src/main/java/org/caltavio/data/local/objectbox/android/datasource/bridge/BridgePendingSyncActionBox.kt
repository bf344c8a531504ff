/*
 * Ties the OBPendingSyncAction box and PendingSyncActionMapper to AbstractBridgeBox and declares
 * no queries of its own, so every data-source operation is inherited from the base class.
 */
package org.caltavio.data.local.objectbox.android.datasource.bridge

import io.objectbox.BoxStore
import io.objectbox.Property
import javax.inject.Inject
import org.caltavio.data.local.api.bridge.BridgePendingSyncActionDataSource
import org.caltavio.data.local.objectbox.android.mapper.PendingSyncActionMapper
import org.caltavio.data.local.objectbox.android.model.OBPendingSyncAction
import org.caltavio.data.local.objectbox.android.model.OBPendingSyncAction_
import org.caltavio.data.model.PendingSyncAction

class BridgePendingSyncActionBox @Inject constructor(
    boxStore: BoxStore,
) : AbstractBridgeBox<PendingSyncAction, OBPendingSyncAction>(
    boxStore.boxFor(OBPendingSyncAction::class.java),
    PendingSyncActionMapper
), BridgePendingSyncActionDataSource {

    /**
     * Hands the generated id property to the base class.
     */
    override val idProperty: Property<OBPendingSyncAction>
        get() = OBPendingSyncAction_.id
}
