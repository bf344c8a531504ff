package org.caltavio.data.local.objectbox.android.model

import org.caltavio.data.model.CaltavioModelId

/**
 * Adds a numeric oid to the string id of CaltavioModelId, so each stored model carries two keys.
 */
interface OBModelId: CaltavioModelId {

    val oid: Long
}
