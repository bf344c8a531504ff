/*
 * Blocking store for conflict records, using only the generic operations.
 */
package org.caltavio.data.local.api.bridge

import org.caltavio.data.model.Conflict

interface BridgeConflictDataSource : SynchronousLocalDataSource<Conflict>
