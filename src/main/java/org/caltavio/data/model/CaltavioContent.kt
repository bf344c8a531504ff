/*
 * Common fields of stored content items: timestamps, name, share and removal flags, and version.
 */
package org.caltavio.data.model

interface CaltavioContent: CaltavioModelId {
    val createdAt: Long
    val name: String
    val removed: Boolean
    val shared: Boolean
    val updatedAt: Long
    val version: Long
}
