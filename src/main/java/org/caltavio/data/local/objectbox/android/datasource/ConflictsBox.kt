/*
 * Exposes stored conflicts as a ConflictLocalDataSource by giving AbstractBox the OBConflict box,
 * the ConflictMapper object and the dispatcher.
 */
package org.caltavio.data.local.objectbox.android.datasource

import io.objectbox.BoxStore
import io.objectbox.Property
import javax.inject.Inject
import org.caltavio.common.async.DispatcherProvider
import org.caltavio.data.local.api.ConflictLocalDataSource
import org.caltavio.data.local.objectbox.android.mapper.ConflictMapper
import org.caltavio.data.local.objectbox.android.model.OBConflict
import org.caltavio.data.local.objectbox.android.model.OBConflict_
import org.caltavio.data.model.Conflict

/**
 * Built by the injector; the BoxStore parameter only serves to obtain the OBConflict box.
 */
class ConflictsBox @Inject constructor(
    boxStore: BoxStore,
    dispatcher: DispatcherProvider
) : AbstractBox<Conflict, OBConflict>(
    box = boxStore.boxFor(OBConflict::class.java),
    mapper = ConflictMapper,
    dispatcher = dispatcher
), ConflictLocalDataSource {
    /**
     * The generated OBConflict_.id fills the inherited id property.
     */
    override val idProperty: Property<OBConflict> = OBConflict_.id
}
