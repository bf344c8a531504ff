package org.caltavio.data.model

/**
 * id satisfies CaltavioModelId, but equality also compares version and updatedAt, not id alone.
 */
data class Conflict(
    override val id: String,      // ID ресурса
    val contentType: CaltavioContentType, // тип содержимого
    val name: String?,            // имя ресурса
    val articleContent: String?,  // содержимое ресурса
    val url: String?,             // ссылка на ресурс
    val removed: Boolean?,        // был ли удален ресурс
    val version: Long?,           // версия ресурса
    val updatedAt: Long,           // дата обновления ресурса
) : CaltavioModelId
