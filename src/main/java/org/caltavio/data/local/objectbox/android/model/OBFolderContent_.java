/*
 * Describes OBFolderContent to ObjectBox: its names and entity id, one Property per stored field,
 * oid as the key property, a getter that reads oid from an object and the factory for
 * OBFolderContentCursor. The EntityInfo methods only return these static fields. The cursor copies
 * its property ids from the constants here, so reading and writing use the same ids.
 */
package org.caltavio.data.local.objectbox.android.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Entity metadata for "OBFolderContent", used for accessing properties and finding entities.
 */
public final class OBFolderContent_ implements EntityInfo<OBFolderContent> {
    public final static String __DB_NAME = "OBFolderContent";
    public final static String __ENTITY_NAME = "OBFolderContent";
    public final static int __ENTITY_ID = 6;
    public final static Class<OBFolderContent> __ENTITY_CLASS = OBFolderContent.class;
    public final static CursorFactory<OBFolderContent> __CURSOR_FACTORY = new OBFolderContentCursor.Factory();
    static final OBFolderContentIdGetter __ID_GETTER = new OBFolderContentIdGetter();

    /**
     * Static fields initialise in textual order, so this instance must exist before the Property
     * constants that take it as owner.
     */
    public final static OBFolderContent_ __INSTANCE = new OBFolderContent_();

    /**
     * Argument order is owner, ordinal, property id, Java type and name; the ordinal is the index
     * in __ALL_PROPERTIES and the id is what the cursor writes under, so childId is ordinal 6 and
     * id 7.
     */
    public final static Property<OBFolderContent> id = new Property<>(__INSTANCE, 0, 1, String.class, "id");
    public final static Property<OBFolderContent> removed = new Property<>(__INSTANCE, 1, 2, boolean.class, "removed");
    public final static Property<OBFolderContent> version = new Property<>(__INSTANCE, 2, 3, long.class, "version");
    public final static Property<OBFolderContent> updatedAt = new Property<>(__INSTANCE, 3, 4, long.class, "updatedAt");
    /**
     * Declared as int, though the cursor writes it through a long slot.
     */
    public final static Property<OBFolderContent> ordinal = new Property<>(__INSTANCE, 4, 5, int.class, "ordinal");
    public final static Property<OBFolderContent> parentFolderId = new Property<>(__INSTANCE, 5, 6, String.class, "parentFolderId");
    public final static Property<OBFolderContent> childId = new Property<>(__INSTANCE, 6, 7, String.class, "childId");
    public final static Property<OBFolderContent> childContentType = new Property<>(__INSTANCE, 7, 8, String.class, "childContentType");
    /**
     * The true flag marks oid as the key; the String id property above is a plain column.
     */
    public final static Property<OBFolderContent> oid = new Property<>(__INSTANCE, 8, 9, long.class, "oid", true, "oid");

    /**
     * Must stay in ordinal order so each property's index equals its ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<OBFolderContent>[] __ALL_PROPERTIES = new Property[]{
        id,
        removed,
        version,
        updatedAt,
        ordinal,
        parentFolderId,
        childId,
        childContentType,
        oid
    };
    public final static Property<OBFolderContent> __ID_PROPERTY = oid;

    @Override
    public Class<OBFolderContent> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<OBFolderContent>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<OBFolderContent> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public IdGetter<OBFolderContent> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<OBFolderContent> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Key getter returned by getIdGetter and used by OBFolderContentCursor.getId; it returns
     * getOid.
     */
    static final class OBFolderContentIdGetter implements IdGetter<OBFolderContent> {
        @Override
        public long getId(OBFolderContent object) {
            return object.getOid();
        }
    }
}
