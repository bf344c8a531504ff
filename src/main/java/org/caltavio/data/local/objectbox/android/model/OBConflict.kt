/*
 * Declares an ObjectBox entity storing a content record's type, optional text fields, removal
 * flag, version and update time, keyed by an assignable Long oid.
 */
package org.caltavio.data.local.objectbox.android.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor.
 */
@Entity
data class OBConflict(
    override val id: String = "",
    val contentType: String = "",
    val name: String? = null,
    val articleContent: String? = null,
    val url: String? = null,
    val removed: Boolean = false,
    val version: Long = 0,
    val updatedAt: Long = 0,

    @Id(assignable = true) override var oid: Long = 0,
) : OBModelId {}
