/*
 * Records an opening of requestId at openedAt; unlike id and oid, these two fields have no
 * defaults and must always be given.
 */
package org.caltavio.data.local.objectbox.android.model

data class OBFileOpen(
    override val id: String = "",

    val requestId: String,

    val openedAt: Long,

    override var oid: Long = 0L
): OBModelId
