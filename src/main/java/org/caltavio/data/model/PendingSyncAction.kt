/*
 * A queued sync step: which item, of which content type, and what change to apply to it.
 */
package org.caltavio.data.model

data class PendingSyncAction(
    override val id: String,
    val type: CaltavioContentType,
    val action: SyncActionType,
): CaltavioModelId
