/*
 * The change that a pending sync action applies to its item.
 */
package org.caltavio.data.model

enum class SyncActionType {
    CREATE,
    UPDATE,
    DELETE,
    DO_NOT_MODIFY,
}
