/*
 * Enumerates the four binary upload states; ordinal values follow this declaration order.
 */
package org.caltavio.data.model

enum class BinaryUploadState {
    DEFERRED, PROCESSING, FAILED, FINISHED
}
