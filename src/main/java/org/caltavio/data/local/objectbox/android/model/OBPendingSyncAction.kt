/*
 * Stores a pending sync action's content and action types; oid can be reassigned after creation.
 */
package org.caltavio.data.local.objectbox.android.model

data class OBPendingSyncAction(
    override val id: String = "",
    val contentType: String = "",
    val actionType: String = "",
    override var oid: Long = 0
): OBModelId
