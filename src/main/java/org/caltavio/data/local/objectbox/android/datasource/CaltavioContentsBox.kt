package org.caltavio.data.local.objectbox.android.datasource

import io.objectbox.BoxStore
import io.objectbox.Property
import javax.inject.Inject
import org.caltavio.common.async.DispatcherProvider
import org.caltavio.data.local.api.CaltavioContentLocalDataSource
import org.caltavio.data.local.objectbox.android.mapper.CaltavioContentMapper
import org.caltavio.data.local.objectbox.android.model.OBCaltavioContent
import org.caltavio.data.local.objectbox.android.model.OBCaltavioContent_
import org.caltavio.data.model.CaltavioContent

/**
 * CaltavioContent data source over the OBCaltavioContent box; CaltavioContentMapper is used directly as
 * a value, and all other behaviour is inherited.
 */
class CaltavioContentsBox @Inject constructor(
    boxStore: BoxStore,
    dispatcher: DispatcherProvider
) : AbstractBox<CaltavioContent, OBCaltavioContent>(
    box = boxStore.boxFor(OBCaltavioContent::class.java),
    mapper = CaltavioContentMapper,
    dispatcher = dispatcher
), CaltavioContentLocalDataSource {
    /**
     * Must be a property of OBCaltavioContent, which the Property type parameter enforces.
     */
    override val idProperty: Property<OBCaltavioContent> = OBCaltavioContent_.id
}
