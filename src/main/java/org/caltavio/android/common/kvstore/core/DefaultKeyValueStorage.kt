/*
 * Implements KeyValueStorage over the app's default SharedPreferences: strings are read directly
 * and written through an editor.
 */
package org.caltavio.android.common.kvstore.core

import android.content.Context
import androidx.preference.PreferenceManager
import org.caltavio.common.kvstore.api.KeyValueStorage

internal class DefaultKeyValueStorage(context: Context) : KeyValueStorage {

    private val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    override fun contains(key: String): Boolean {
        return sharedPreferences.contains(key)
    }

    override fun getString(key: String): String? {
        return sharedPreferences.getString(key, null)
    }

    override fun getString(key: String, defaultValue: String): String {
        // The Elvis fallback turns the platform type's possible null into the default, keeping
        // this overload's result non-null.
        return sharedPreferences.getString(key, defaultValue) ?: defaultValue
    }

    override fun putString(key: String, value: String) {
        // apply() updates the in-memory map at once and writes to disk asynchronously, so an
        // immediate read sees the new value even before it is persisted.
        sharedPreferences.edit().putString(key, value).apply()
    }

    override fun remove(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }
}
