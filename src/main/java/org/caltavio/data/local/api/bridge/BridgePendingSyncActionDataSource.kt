/*
 * Blocking store for pending sync actions, using only the generic operations.
 */
package org.caltavio.data.local.api.bridge

import org.caltavio.data.model.PendingSyncAction

interface BridgePendingSyncActionDataSource : SynchronousLocalDataSource<PendingSyncAction>
