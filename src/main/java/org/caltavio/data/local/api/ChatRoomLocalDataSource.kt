/*
 * Local store for ChatRoom records with shared one-shot and Flow operations.
 */
package org.caltavio.data.local.api

import org.caltavio.data.model.ChatRoom

interface ChatRoomLocalDataSource : LocalDataSource<ChatRoom>
