/*
 * Converts between PendingSyncAction and OBPendingSyncAction. The content type and action enums
 * are stored as their name strings and converted back on read with toCaltavioContentType and
 * toSyncActionType. The caller's localId becomes oid.
 */
package org.caltavio.data.local.objectbox.android.mapper

import org.caltavio.data.local.objectbox.android.model.OBPendingSyncAction
import org.caltavio.data.model.PendingSyncAction

object PendingSyncActionMapper : Mapper<PendingSyncAction, OBPendingSyncAction> {

    override fun mapModelToOBModel(
        model: PendingSyncAction,
        localId: Long
    ): OBPendingSyncAction = mapPendingSyncActionToOBPendingSyncAction(model, localId)

    override fun mapOBModelToModel(obModel: OBPendingSyncAction): PendingSyncAction =
        mapOBPendingSyncActionToPendingSyncAction(obModel)

    private fun mapOBPendingSyncActionToPendingSyncAction(
        obPendingSyncAction: OBPendingSyncAction
    ) = PendingSyncAction(
        id = obPendingSyncAction.id,
        type = obPendingSyncAction.contentType.toCaltavioContentType(),
        action = obPendingSyncAction.actionType.toSyncActionType(),
    )

    /**
     * An action whose type is LINK is stored with contentType "LINK", the same string
     * CaltavioContentMapper writes for links.
     */
    private fun mapPendingSyncActionToOBPendingSyncAction(
        pendingSyncAction: PendingSyncAction,
        localId: Long = 0
    ) = OBPendingSyncAction(
        id = pendingSyncAction.id,
        contentType = pendingSyncAction.type.name,
        actionType = pendingSyncAction.action.name,
        oid = localId,
    )

}
