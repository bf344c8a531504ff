/*
 * Converts folder lists to and from JSON with the default Json configuration, and decoding never
 * throws.
 */
package org.caltavio.android.feature.caltavio.logic

import javax.inject.Inject
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.caltavio.android.feature.caltavio.data.GuidelineFitFolder

class GuidelineFitFolderSerializer @Inject constructor() {

    fun toJson(data: List<GuidelineFitFolder>): String =
        Json.encodeToString(data)

    /**
     * Any decode failure, such as malformed text or a field the default Json rejects, gives an
     * empty list.
     */
    fun fromJson(json: String): List<GuidelineFitFolder> =
        runCatching { Json.decodeFromString<List<GuidelineFitFolder>>(json) }
            .getOrDefault(emptyList())
}
