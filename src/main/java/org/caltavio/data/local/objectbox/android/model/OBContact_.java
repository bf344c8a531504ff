/*
 * Describes OBContact to ObjectBox: its names, model id, cursor factory and oid getter, with one
 * Property for each of the thirteen stored values. OBContactCursor copies its property ids from
 * these fields, and the EntityInfo getters return these statics to the library.
 */
package org.caltavio.data.local.objectbox.android.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import org.caltavio.data.local.objectbox.android.converter.ContactOnlineStateConverter;
import org.caltavio.data.local.objectbox.android.converter.ContactRelationshipStateConverter;
import org.caltavio.data.model.OnlineState;
import org.caltavio.data.model.RelationshipState;

/**
 * Properties for entity OBContact. Can be used for QueryBuilder and for referencing DB names.
 */
public final class OBContact_ implements EntityInfo<OBContact>  {
    public static final Class<OBContact> __ENTITY_CLASS = OBContact.class;
    public static final String __DB_NAME = "OBContact";
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "OBContact";
    public static final CursorFactory<OBContact> __CURSOR_FACTORY = new OBContactCursor.Factory();
    static final OBContactIdGetter __ID_GETTER = new OBContactIdGetter();
    /**
     * Must stay above the Property fields, since static fields initialize in text order and each
     * Property needs this instance, not null.
     */
    public final static OBContact_ __INSTANCE = new OBContact_();

    /**
     * Arguments are the entity info, ordinal, property id, type and name. Ordinal and id differ
     * here: the cursor tags by id, so title is sent as 3 though it sits at position 1.
     */
    public final static Property<OBContact> id = new Property<>(__INSTANCE, 0, 2, String.class, "id");
    public final static Property<OBContact> title = new Property<>(__INSTANCE, 1, 3, String.class, "title");
    public final static Property<OBContact> firstName = new Property<>(__INSTANCE, 2, 4, String.class, "firstName");
    public final static Property<OBContact> lastName = new Property<>(__INSTANCE, 3, 5, String.class, "lastName");
    public final static Property<OBContact> firstDescription = new Property<>(__INSTANCE, 4, 6, String.class, "firstDescription");
    public final static Property<OBContact> secondDescription = new Property<>(__INSTANCE, 5, 7, String.class, "secondDescription");
    public final static Property<OBContact> organizationName = new Property<>(__INSTANCE, 6, 8, String.class, "organizationName");
    public final static Property<OBContact> avatarUrl = new Property<>(__INSTANCE, 7, 9, String.class, "avatarUrl");
    /**
     * Kept as a String column; ContactRelationshipStateConverter maps it to and from
     * RelationshipState, and the cursor calls the same converter on put.
     */
    public final static Property<OBContact> relationshipState = new Property<>(__INSTANCE, 8, 10, String.class, "relationshipState", false, "relationshipState", ContactRelationshipStateConverter.class, RelationshipState.class);
    /**
     * Kept as a String, mapped to and from OnlineState by ContactOnlineStateConverter.
     */
    public final static Property<OBContact> onlineState = new Property<>(__INSTANCE, 9, 11, String.class, "onlineState", false, "onlineState", ContactOnlineStateConverter.class, OnlineState.class);
    public final static Property<OBContact> groupInvitable = new Property<>(__INSTANCE, 10, 12, boolean.class, "groupInvitable");
    public final static Property<OBContact> singleChatReplyable = new Property<>(__INSTANCE, 11, 13, boolean.class, "singleChatReplyable");
    /**
     * Last by ordinal (12) but with property id 1; the true flag makes it the id property, so the
     * long oid, not the String id, is the key.
     */
    public final static Property<OBContact> oid = new Property<>(__INSTANCE, 12, 1, long.class, "oid", true, "oid");

    /**
     * In ordinal order; getAllProperties returns this same array.
     */
    public final static Property<OBContact>[] __ALL_PROPERTIES = new Property[]{
        id,
        title,
        firstName,
        lastName,
        firstDescription,
        secondDescription,
        organizationName,
        avatarUrl,
        relationshipState,
        onlineState,
        groupInvitable,
        singleChatReplyable,
        oid
    };
    /**
     * The key property, matching what OBContactIdGetter reads.
     */
    public final static Property<OBContact> __ID_PROPERTY = oid;

    @Override
    public Class<OBContact> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public CursorFactory<OBContact> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<OBContact> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<OBContact>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<OBContact> getIdProperty() {
        return __ID_PROPERTY;
    }

    static final class OBContactIdGetter implements IdGetter<OBContact> {
        public long getId(OBContact object) {
            // Returns oid, the key that put writes back into the entity.
            return object.getOid();
        }
    }

}
