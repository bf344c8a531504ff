/*
 * A single string id, implemented by content, messages and pending sync actions.
 */
package org.caltavio.data.model

interface CaltavioModelId {
    val id: String
}
