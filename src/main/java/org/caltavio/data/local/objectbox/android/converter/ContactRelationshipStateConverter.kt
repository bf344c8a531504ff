/*
 * Stores RelationshipState by enum name; null or unrecognized stored names read back as NONE
 * unless another default is passed.
 */
package org.caltavio.data.local.objectbox.android.converter

import org.caltavio.data.model.RelationshipState

class ContactRelationshipStateConverter(private val defaultValue: RelationshipState = RelationshipState.NONE) :
    OBEnumConverter<RelationshipState>() {

    override fun getDefaultValue(): RelationshipState {
        return defaultValue
    }

}
