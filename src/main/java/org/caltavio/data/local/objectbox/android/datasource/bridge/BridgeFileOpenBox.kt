package org.caltavio.data.local.objectbox.android.datasource.bridge

import io.objectbox.BoxStore
import io.objectbox.Property
import io.objectbox.query.QueryBuilder
import javax.inject.Inject
import org.caltavio.data.local.api.bridge.BridgeFileOpenDataSource
import org.caltavio.data.local.objectbox.android.mapper.FileOpenMapper
import org.caltavio.data.local.objectbox.android.model.OBFileOpen
import org.caltavio.data.local.objectbox.android.model.OBFileOpen_
import org.caltavio.data.local.objectbox.android.model.toFileOpen
import org.caltavio.data.model.FileOpen

/**
 * Binds the OBFileOpen box and FileOpenMapper to AbstractBridgeBox; the request-id lookup is the
 * only query defined here. File opens are a log: each save adds a row, also for a file stored already.
 */
class BridgeFileOpenBox @Inject constructor(
    boxStore: BoxStore,
) : AbstractBridgeBox<FileOpen, OBFileOpen>(
    boxStore.boxFor(OBFileOpen::class.java),
    FileOpenMapper
), BridgeFileOpenDataSource {

    override val idProperty: Property<OBFileOpen>
        get() = OBFileOpen_.id

    override fun save(record: FileOpen) {
        box.put(toOBModel(record, null))
    }

    override fun saveAll(records: Collection<FileOpen>) {
        box.put(records.map { toOBModel(it, null) })
    }

    /**
     * The request id is compared ignoring case, so "Ab1" and "ab1" return the same rows; no match
     * gives an empty list.
     */
    override fun findByRequestId(requestId: String): List<FileOpen> {
        return box.query()
            .equal(OBFileOpen_.requestId, requestId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .build()
            .find()
            .map { it.toFileOpen() }
    }
}
