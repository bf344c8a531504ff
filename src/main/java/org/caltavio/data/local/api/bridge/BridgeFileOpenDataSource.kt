/*
 * Blocking store for FileOpen records that adds a lookup of all records sharing one request id.
 */
package org.caltavio.data.local.api.bridge

import org.caltavio.data.model.FileOpen

interface BridgeFileOpenDataSource : SynchronousLocalDataSource<FileOpen> {
    fun findByRequestId(requestId: String): List<FileOpen>
}
