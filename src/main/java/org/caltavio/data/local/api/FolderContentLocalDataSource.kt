/*
 * FolderContent record store offering the common one-shot and Flow operations.
 */
package org.caltavio.data.local.api

import org.caltavio.data.model.FolderContent

interface FolderContentLocalDataSource : LocalDataSource<FolderContent>
