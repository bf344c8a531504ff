/*
 * Describes OBConflict to ObjectBox: its names, model id, cursor factory and oid getter, with one
 * Property for each of its nine stored values. OBConflictCursor takes its property ids from these
 * fields, and the EntityInfo getters hand the same statics to the library.
 */
package org.caltavio.data.local.objectbox.android.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity OBConflict. Can be used for QueryBuilder and for referencing DB names.
 */
public final class OBConflict_ implements EntityInfo<OBConflict>  {
    public static final Class<OBConflict> __ENTITY_CLASS = OBConflict.class;
    public static final String __DB_NAME = "OBConflict";
    public static final int __ENTITY_ID = 9;
    public static final String __ENTITY_NAME = "OBConflict";
    public static final CursorFactory<OBConflict> __CURSOR_FACTORY = new OBConflictCursor.Factory();
    static final OBConflictIdGetter __ID_GETTER = new OBConflictIdGetter();
    /**
     * Must stay above the Property fields, because static fields initialize in text order and each
     * Property needs this instance, not null.
     */
    public final static OBConflict_ __INSTANCE = new OBConflict_();

    /**
     * Arguments are the entity info, the ordinal, the property id the cursor tags values with, the
     * type and the name; here every id is its ordinal plus one, e.g. url sits at ordinal 4 with id
     * 5.
     */
    public final static Property<OBConflict> id = new Property<>(__INSTANCE, 0, 1, String.class, "id");
    public final static Property<OBConflict> contentType = new Property<>(__INSTANCE, 1, 2, String.class, "contentType");
    public final static Property<OBConflict> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");
    public final static Property<OBConflict> articleContent = new Property<>(__INSTANCE, 3, 4, String.class, "articleContent");
    public final static Property<OBConflict> url = new Property<>(__INSTANCE, 4, 5, String.class, "url");
    public final static Property<OBConflict> removed = new Property<>(__INSTANCE, 5, 6, boolean.class, "removed");
    public final static Property<OBConflict> version = new Property<>(__INSTANCE, 6, 7, long.class, "version");
    public final static Property<OBConflict> updatedAt = new Property<>(__INSTANCE, 7, 8, long.class, "updatedAt");
    /**
     * The true flag makes oid the id property, so the long oid is the key while the String id is a
     * plain value.
     */
    public final static Property<OBConflict> oid = new Property<>(__INSTANCE, 8, 9, long.class, "oid", true, "oid");

    /**
     * Listed in ordinal order; getAllProperties returns this same array.
     */
    public final static Property<OBConflict>[] __ALL_PROPERTIES = new Property[]{
        id,
        contentType,
        name,
        articleContent,
        url,
        removed,
        version,
        updatedAt,
        oid
    };
    /**
     * The key property, matching what OBConflictIdGetter reads.
     */
    public final static Property<OBConflict> __ID_PROPERTY = oid;

    @Override
    public Class<OBConflict> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public CursorFactory<OBConflict> getCursorFactory() {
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
    public IdGetter<OBConflict> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<OBConflict>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<OBConflict> getIdProperty() {
        return __ID_PROPERTY;
    }

    static final class OBConflictIdGetter implements IdGetter<OBConflict> {
        public long getId(OBConflict object) {
            // Returns oid, the key that put writes back into the entity.
            return object.getOid();
        }
    }

}
