/*
 * Kinds of content item, used to tag each pending sync action.
 */
package org.caltavio.data.model

enum class CaltavioContentType {
    ARTICLE,
    DOCUMENT,
    FOLDER,
    FOLDER_CONTENT,
    LINK,
}
