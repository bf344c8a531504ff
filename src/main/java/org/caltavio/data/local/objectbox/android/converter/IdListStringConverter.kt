/*
 * Persists an id list as one semicolon-joined string and splits it back on read.
 */
package org.caltavio.data.local.objectbox.android.converter

import io.objectbox.converter.PropertyConverter

class IdListStringConverter : PropertyConverter<List<String>?, String?> {

    override fun convertToDatabaseValue(entityProperty: List<String>?): String? {
        // Sorting makes the stored string independent of order, e.g. [b, a] stores as "a;b"; a
        // null list stores as "".
        return entityProperty?.sorted()?.joinToString(SEPARATOR) ?: ""
    }

    override fun convertToEntityProperty(databaseValue: String?): List<String>? {
        // Null or empty stored values read back as an empty list, never null.
        return databaseValue?.takeIf { it.isNotEmpty() }?.split(SEPARATOR) ?: emptyList()
    }

    private companion object {
        @Deprecated("todo, should be done wrapping the hexsets as a list using the existing staut converter")
        private const val SEPARATOR = ";"
    }

}
