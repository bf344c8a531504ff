/*
 * Records when a file was opened, tied to a request identifier.
 */
package org.caltavio.data.model

data class FileOpen(
    override val id: String,
    val requestId: String,
    val openedAt: Long
) : CaltavioModelId
