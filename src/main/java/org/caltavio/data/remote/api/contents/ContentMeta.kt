package org.caltavio.data.remote.api.contents

import org.caltavio.data.model.CaltavioContentType

/**
 * Data class representing a subset of a content sufficient
 * for its metadata.
 *
 * @param id the id of the content
 * @param name the name of the content
 * @param type the content type
 */
data class ContentMeta(
    val id: String,
    val name: String,
    val type: CaltavioContentType
)
