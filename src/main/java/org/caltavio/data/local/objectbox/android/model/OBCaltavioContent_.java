/*
 * Describes the OBCaltavioContent entity to ObjectBox: its names, numeric entity id, one Property
 * per stored field, which property is the key, how to read the key from an object and how to
 * create its cursor. The EntityInfo methods only return these static fields.
 * OBCaltavioContentCursor reads its property ids from the Property constants declared here, so
 * queries and writes use the same ids.
 */
package org.caltavio.data.local.objectbox.android.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Entity metadata for "OBCaltavioContent", used for accessing properties and finding entities.
 */
public final class OBCaltavioContent_ implements EntityInfo<OBCaltavioContent> {
    /**
     * Database name and entity name hold the same string and are returned by getDbName and
     * getEntityName respectively.
     */
    public final static String __DB_NAME = "OBCaltavioContent";
    public final static String __ENTITY_NAME = "OBCaltavioContent";
    /**
     * Numeric entity id returned by getEntityId.
     */
    public final static int __ENTITY_ID = 7;
    public final static Class<OBCaltavioContent> __ENTITY_CLASS = OBCaltavioContent.class;
    public final static CursorFactory<OBCaltavioContent> __CURSOR_FACTORY = new OBCaltavioContentCursor.Factory();
    static final OBCaltavioContentIdGetter __ID_GETTER = new OBCaltavioContentIdGetter();

    /**
     * Static fields initialise in textual order, so this instance must be created before the
     * Property constants that take it as their owner; placed lower, they would receive null.
     */
    public final static OBCaltavioContent_ __INSTANCE = new OBCaltavioContent_();

    /**
     * Arguments are the owner, the ordinal (position in __ALL_PROPERTIES), the property id that
     * OBCaltavioContentCursor reads through .id, the Java type and the name. For example, linkUrl
     * has ordinal 4 and id 5, so the cursor writes linkUrl under id 5.
     */
    public final static Property<OBCaltavioContent> id = new Property<>(__INSTANCE, 0, 1, String.class, "id");
    public final static Property<OBCaltavioContent> contentType = new Property<>(__INSTANCE, 1, 2, String.class, "contentType");
    public final static Property<OBCaltavioContent> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");
    public final static Property<OBCaltavioContent> articleContent = new Property<>(__INSTANCE, 3, 4, String.class, "articleContent");
    public final static Property<OBCaltavioContent> linkUrl = new Property<>(__INSTANCE, 4, 5, String.class, "linkUrl");
    public final static Property<OBCaltavioContent> linkThumbnailUrl = new Property<>(__INSTANCE, 5, 6, String.class, "linkThumbnailUrl");
    public final static Property<OBCaltavioContent> documentFileType = new Property<>(__INSTANCE, 6, 7, String.class, "documentFileType");
    public final static Property<OBCaltavioContent> documentUrl = new Property<>(__INSTANCE, 7, 8, String.class, "documentUrl");
    public final static Property<OBCaltavioContent> documentThumbnailUrl = new Property<>(__INSTANCE, 8, 9, String.class, "documentThumbnailUrl");
    /**
     * Boolean properties like this one are written by the cursor as 1 or 0 in an int slot.
     */
    public final static Property<OBCaltavioContent> documentExternallyShareable = new Property<>(__INSTANCE, 9, 10, boolean.class, "documentExternallyShareable");
    public final static Property<OBCaltavioContent> documentDeferredUploadUrl = new Property<>(__INSTANCE, 10, 11, String.class, "documentDeferredUploadUrl");
    public final static Property<OBCaltavioContent> documentFileUploadStatus = new Property<>(__INSTANCE, 11, 12, String.class, "documentFileUploadStatus");
    public final static Property<OBCaltavioContent> version = new Property<>(__INSTANCE, 12, 13, long.class, "version");
    public final static Property<OBCaltavioContent> updatedAt = new Property<>(__INSTANCE, 13, 14, long.class, "updatedAt");
    public final static Property<OBCaltavioContent> createdAt = new Property<>(__INSTANCE, 14, 15, long.class, "createdAt");
    public final static Property<OBCaltavioContent> shared = new Property<>(__INSTANCE, 15, 16, boolean.class, "shared");
    public final static Property<OBCaltavioContent> removed = new Property<>(__INSTANCE, 16, 17, boolean.class, "removed");
    /**
     * The extra true flag and db name mark oid as the key property; the String id above is an
     * ordinary column and plays no part in addressing the record.
     */
    public final static Property<OBCaltavioContent> oid = new Property<>(__INSTANCE, 17, 18, long.class, "oid", true, "oid");

    /**
     * Kept in ordinal order, so each property's ordinal equals its index here; a new property
     * needs both a matching ordinal and a place in this array.
     */
    @SuppressWarnings("unchecked")
    public final static Property<OBCaltavioContent>[] __ALL_PROPERTIES = new Property[]{
        id,
        contentType,
        name,
        articleContent,
        linkUrl,
        linkThumbnailUrl,
        documentFileType,
        documentUrl,
        documentThumbnailUrl,
        documentExternallyShareable,
        documentDeferredUploadUrl,
        documentFileUploadStatus,
        version,
        updatedAt,
        createdAt,
        shared,
        removed,
        oid
    };
    /**
     * Points at oid, matching OBCaltavioContentIdGetter, which also reads getOid.
     */
    public final static Property<OBCaltavioContent> __ID_PROPERTY = oid;

    @Override
    public Class<OBCaltavioContent> getEntityClass() {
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
    public Property<OBCaltavioContent>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<OBCaltavioContent> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public IdGetter<OBCaltavioContent> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<OBCaltavioContent> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns the object's oid, the same value the cursor hands to the store as the key when
     * putting it.
     */
    static final class OBCaltavioContentIdGetter implements IdGetter<OBCaltavioContent> {
        @Override
        public long getId(OBCaltavioContent object) {
            return object.getOid();
        }
    }
}
