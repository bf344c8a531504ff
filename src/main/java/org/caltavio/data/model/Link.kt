/*
 * A saved web link stored as a content item, carrying its target URL and thumbnail URL.
 */
package org.caltavio.data.model

data class Link (
    override val id: String,
    override val shared: Boolean,

    override val removed: Boolean,
    override val version: Long,
    override val createdAt: Long,
    override val updatedAt: Long,
    override val name: String,
    val url: String,
    val thumbnailUrl: String,
) : CaltavioContent
