/*
 * Serializable folder record with an id and display name, stored as JSON.
 */
package org.caltavio.android.feature.caltavio.data

import kotlinx.serialization.Serializable

@Serializable
data class GuidelineFitFolder(
    val id: String,
    val name: String,
)
