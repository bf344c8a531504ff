/*
 * Lists the kinds of content a Document's type field can name.
 */
package org.caltavio.data.model

enum class DocumentType {
    IMAGE,
    PDF,
    HTML
}
