/*
 * Stores OnlineState by enum name; null or unrecognized stored names read back as OFFLINE unless
 * another default is passed.
 */
package org.caltavio.data.local.objectbox.android.converter

import org.caltavio.data.model.OnlineState

class ContactOnlineStateConverter(private val defaultValue: OnlineState = OnlineState.OFFLINE) :
    OBEnumConverter<OnlineState>() {

    override fun getDefaultValue(): OnlineState {
        return defaultValue
    }

}
