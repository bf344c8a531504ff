/*
 * Holds only the common content fields; children are linked to it through FolderContent records.
 */
package org.caltavio.data.model

data class Folder(
    override val id: String,
    override val shared: Boolean,
    override val removed: Boolean,
    override val version: Long,
    override val createdAt: Long,
    override val updatedAt: Long,
    override val name: String,
) : CaltavioContent
