/*
 * Holds one topic's name together with the identifier of its folder.
 */
package org.caltavio.data.remote.api.medbeetopic

data class CaltavioTopic(
    val name: String,
    val folderId: String,
)
