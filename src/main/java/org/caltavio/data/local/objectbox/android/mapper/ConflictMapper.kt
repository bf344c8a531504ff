/*
 * Converts between the domain Conflict and the OBConflict entity, storing the content type by enum
 * name and reading it back through toCaltavioContentType.
 */
package org.caltavio.data.local.objectbox.android.mapper

import org.caltavio.data.local.objectbox.android.model.OBConflict
import org.caltavio.data.model.Conflict

internal object ConflictMapper : Mapper<Conflict, OBConflict> {

    override fun mapModelToOBModel(model: Conflict, localId: Long) = mapConflictToOBConflict(model, localId)

    override fun mapOBModelToModel(obModel: OBConflict) = mapOBConflictToConflict(obModel)

    private fun mapOBConflictToConflict(obConflict: OBConflict) = with(obConflict) {
        Conflict(
            id,
            contentType.toCaltavioContentType(),
            name,
            articleContent,
            url,
            removed,
            version,
            updatedAt
        )
    }

    private fun mapConflictToOBConflict(conflict: Conflict, localId: Long = 0L) = with(conflict) {
        // Nullable removed and version are stored as false and 0, so the entity never receives
        // null for either of them.
        OBConflict(
            id,
            contentType.name,
            name,
            articleContent,
            url,
            removed ?: false,
            version ?: 0,
            updatedAt,
            localId
        )
    }
}
