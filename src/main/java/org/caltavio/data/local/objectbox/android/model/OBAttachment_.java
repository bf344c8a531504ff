/*
 * Describes the OBAttachment entity to the ObjectBox runtime: its names, entity id, properties, id
 * property, id getter and cursor factory. All of these are static singletons returned by the
 * EntityInfo methods. MyObjectBox registers __INSTANCE with the store builder, and
 * OBAttachmentCursor reads the property ids from the Property fields here. Those ids equal the
 * ones declared in buildEntityOBAttachment.
 */
package org.caltavio.data.local.objectbox.android.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * PROPERTIES (entity fields in the form of property objects).
 */
public final class OBAttachment_ implements EntityInfo<OBAttachment> {
    public static final String __DB_NAME = "OBAttachment";
    /**
     * Equals the entity id 2 that buildEntityOBAttachment assigns.
     */
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "OBAttachment";
    public static final Class<OBAttachment> __ENTITY_CLASS = OBAttachment.class;
    public static final CursorFactory<OBAttachment> __CURSOR_FACTORY = new OBAttachmentCursor.Factory();
    static final OBAttachmentIdGetter __ID_GETTER = new OBAttachmentIdGetter();
    /**
     * Declared before the Property fields because each of them passes __INSTANCE to its
     * constructor. Static fields initialize in textual order, so placed below them it would still
     * be null when they read it.
     */
    public final static OBAttachment_ __INSTANCE = new OBAttachment_();

    /**
     * Arguments are the entity info, the ordinal (the position in __ALL_PROPERTIES, 0 to 18), the
     * schema property id, the Java type and the name. contentName, for instance, has ordinal 6 but
     * id 3.
     */
    public final static Property<OBAttachment> id = new Property<>(__INSTANCE, 0, 1, String.class, "id");
    public final static Property<OBAttachment> contentArticleNote = new Property<>(__INSTANCE, 1, 4, String.class, "contentArticleNote");
    public final static Property<OBAttachment> contentDocumentFileType = new Property<>(__INSTANCE, 2, 5, String.class, "contentDocumentFileType");
    public final static Property<OBAttachment> contentDocumentFileUrl = new Property<>(__INSTANCE, 3, 6, String.class, "contentDocumentFileUrl");
    public final static Property<OBAttachment> contentDocumentThumbnailUrl = new Property<>(__INSTANCE, 4, 7, String.class, "contentDocumentThumbnailUrl");
    public final static Property<OBAttachment> contentLinkUrl = new Property<>(__INSTANCE, 5, 8, String.class, "contentLinkUrl");
    public final static Property<OBAttachment> contentName = new Property<>(__INSTANCE, 6, 3, String.class, "contentName");
    public final static Property<OBAttachment> contentType = new Property<>(__INSTANCE, 7, 18, String.class, "contentType");
    public final static Property<OBAttachment> metaBinaryUploadState = new Property<>(__INSTANCE, 8, 19, String.class, "metaBinaryUploadState");
    public final static Property<OBAttachment> metaConversationId = new Property<>(__INSTANCE, 9, 17, String.class, "metaConversationId");
    public final static Property<OBAttachment> metaCreatedAt = new Property<>(__INSTANCE, 10, 21, String.class, "metaCreatedAt");
    /**
     * Boolean.TYPE and Long.TYPE stand for primitive boolean and long fields, matching the Bool
     * and Long types in the model.
     */
    public final static Property<OBAttachment> metaExternallyShareable = new Property<>(__INSTANCE, 11, 15, Boolean.TYPE, "metaExternallyShareable");
    public final static Property<OBAttachment> metaId = new Property<>(__INSTANCE, 12, 9, String.class, "metaId");
    public final static Property<OBAttachment> metaLockVersion = new Property<>(__INSTANCE, 13, 13, Long.TYPE, "metaLockVersion");
    public final static Property<OBAttachment> metaMessageId = new Property<>(__INSTANCE, 14, 20, String.class, "metaMessageId");
    public final static Property<OBAttachment> metaSavedFromChatShareCopyId = new Property<>(__INSTANCE, 15, 12, String.class, "metaSavedFromChatShareCopyId");
    public final static Property<OBAttachment> metaUserId = new Property<>(__INSTANCE, 16, 10, String.class, "metaUserId");
    public final static Property<OBAttachment> metaWritable = new Property<>(__INSTANCE, 17, 14, Boolean.TYPE, "metaWritable");
    /**
     * The extra true and column name mark oid as the id property, the one flagged 1 in the model
     * and exposed as __ID_PROPERTY.
     */
    public final static Property<OBAttachment> oid = new Property<>(__INSTANCE, 18, 16, Long.TYPE, "oid", true, "oid");

    /**
     * Array order follows the ordinals, so the property at index i has ordinal i, and oid sits
     * last at index 18.
     */
    @SuppressWarnings("unchecked")
    public final static Property<OBAttachment>[] __ALL_PROPERTIES = new Property[]{
        id,
        contentArticleNote,
        contentDocumentFileType,
        contentDocumentFileUrl,
        contentDocumentThumbnailUrl,
        contentLinkUrl,
        contentName,
        contentType,
        metaBinaryUploadState,
        metaConversationId,
        metaCreatedAt,
        metaExternallyShareable,
        metaId,
        metaLockVersion,
        metaMessageId,
        metaSavedFromChatShareCopyId,
        metaUserId,
        metaWritable,
        oid
    };
    public final static Property<OBAttachment> __ID_PROPERTY = oid;

    @Override
    public Class<OBAttachment> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<OBAttachment>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<OBAttachment> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<OBAttachment> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<OBAttachment> getCursorFactory() {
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

    /**
     * Returns oid, the value that OBAttachmentCursor.put writes back after each store.
     */
    static final class OBAttachmentIdGetter implements IdGetter<OBAttachment> {
        @Override
        public long getId(OBAttachment object) {
            return object.getOid();
        }
    }
}
