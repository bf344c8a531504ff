package org.caltavio.data.model

/**
 * Implements CaltavioContent; content is the only property beyond that interface.
 */
data class Article(
    override val id: String, // unique identifier
    override val shared: Boolean,
    override val removed: Boolean,
    override val version: Long,
    override val createdAt: Long,
    override val updatedAt: Long,
    override val name: String,
    val content: String,
): CaltavioContent
