/*
 * Local store for Attachment records with the shared one-shot and Flow operations.
 */
package org.caltavio.data.local.api

import org.caltavio.data.model.Attachment

interface AttachmentLocalDataSource : LocalDataSource<Attachment>
