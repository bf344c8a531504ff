/*
 * Local store for FileOpen records with shared one-shot and Flow operations.
 */
package org.caltavio.data.local.api

import org.caltavio.data.model.FileOpen

interface FileOpenLocalDataSource : LocalDataSource<FileOpen>
