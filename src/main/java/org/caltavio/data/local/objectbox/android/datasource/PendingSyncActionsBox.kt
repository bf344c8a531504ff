/*
 * Exposes stored pending sync actions as a PendingSyncActionLocalDataSource by passing AbstractBox
 * the OBPendingSyncAction box, the PendingSyncActionMapper object and the dispatcher; it adds no
 * methods.
 */
package org.caltavio.data.local.objectbox.android.datasource

import io.objectbox.BoxStore
import io.objectbox.Property
import javax.inject.Inject
import org.caltavio.common.async.DispatcherProvider
import org.caltavio.data.local.api.PendingSyncActionLocalDataSource
import org.caltavio.data.local.objectbox.android.mapper.PendingSyncActionMapper
import org.caltavio.data.local.objectbox.android.model.OBPendingSyncAction
import org.caltavio.data.local.objectbox.android.model.OBPendingSyncAction_
import org.caltavio.data.model.PendingSyncAction

/**
 * The BoxStore is used only to look up the OBPendingSyncAction box.
 */
class PendingSyncActionsBox @Inject constructor(
    boxStore: BoxStore,
    dispatcher: DispatcherProvider
) : AbstractBox<PendingSyncAction, OBPendingSyncAction>(
    box = boxStore.boxFor(OBPendingSyncAction::class.java),
    mapper = PendingSyncActionMapper,
    dispatcher = dispatcher
), PendingSyncActionLocalDataSource {
    /**
     * Typed as Property<OBPendingSyncAction>, so only a property of this entity can be supplied
     * here.
     */
    override val idProperty: Property<OBPendingSyncAction> = OBPendingSyncAction_.id
}
