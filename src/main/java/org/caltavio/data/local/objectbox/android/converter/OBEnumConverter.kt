package org.caltavio.data.local.objectbox.android.converter

import io.objectbox.converter.PropertyConverter

/**
 * Stores an enum by its constant name rather than its ordinal.
 */
abstract class OBEnumConverter<T : Enum<T>> : PropertyConverter<T, String> {

    /**
     * e.g. OnlineState.OFFLINE.
     * Used when the already stored value can no longer be mapped to the enum
     * or when the entity property is null for some reason.
     */
    protected abstract fun getDefaultValue(): T

    override fun convertToDatabaseValue(entityProperty: T?): String {
        // A null property is written as the default constant's name, so the column never holds
        // null.
        entityProperty ?: return getDefaultValue().name
        return entityProperty.name
    }

    override fun convertToEntityProperty(databaseValue: String?): T {
        databaseValue ?: return getDefaultValue()
        return try {
            // The enum class is taken from the default value because T is erased at runtime. A
            // name that is no longer a constant throws IllegalArgumentException.
            java.lang.Enum.valueOf(getDefaultValue().declaringJavaClass, databaseValue)
        } catch (e: IllegalArgumentException) {
            getDefaultValue()
        }
    }

}
