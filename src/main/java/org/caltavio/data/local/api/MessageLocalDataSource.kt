/*
 * Local store for Message records with shared one-shot and Flow operations.
 */
package org.caltavio.data.local.api

import org.caltavio.data.model.Message

interface MessageLocalDataSource : LocalDataSource<Message>
