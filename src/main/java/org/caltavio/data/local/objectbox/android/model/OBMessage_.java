/*
 * Describes the OBMessage entity to ObjectBox. It holds the entity's names and schema ID, eleven
 * typed properties, two to-many relations, a cursor factory and an ID getter. Query code uses the
 * static Property fields, and the store calls the EntityInfo getters to learn the schema, open
 * cursors and read each object's oid as its key. Static fields initialize in textual order, so
 * __INSTANCE has to be declared before the properties and relations that receive it, or they would
 * get null.
 */
package org.caltavio.data.local.objectbox.android.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Properties for entity "OBMessage". Can be used for QueryBuilder and for referencing DB names.
 */
public final class OBMessage_ implements EntityInfo<OBMessage> {

    public static final String __DB_NAME = "OBMessage";

    /**
     * Schema ID of this entity in the model, distinct from the 8 used by OBPendingSyncAction_.
     */
    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "OBMessage";

    public static final Class<OBMessage> __ENTITY_CLASS = OBMessage.class;

    public static final CursorFactory<OBMessage> __CURSOR_FACTORY = new OBMessageCursor.Factory();

    static final OBMessageIdGetter __ID_GETTER = new OBMessageIdGetter();

    public final static OBMessage_ __INSTANCE = new OBMessage_();

    /**
     * Each Property takes this entity, then its ordinal (0 here, its position in
     * __ALL_PROPERTIES), then its property ID (1 here), then the Java type and the name.
     */
    public final static Property<OBMessage> id = new Property<>(__INSTANCE, 0, 1, String.class, "id");

    public final static Property<OBMessage> text = new Property<>(__INSTANCE, 1, 2, String.class, "text");

    public final static Property<OBMessage> createdAt =
            new Property<>(__INSTANCE, 2, 3, long.class, "createdAt");

    public final static Property<OBMessage> submittedAt =
            new Property<>(__INSTANCE, 3, 4, long.class, "submittedAt");

    public final static Property<OBMessage> delivered =
            new Property<>(__INSTANCE, 4, 5, boolean.class, "delivered");

    public final static Property<OBMessage> actionType =
            new Property<>(__INSTANCE, 5, 6, String.class, "actionType");

    public final static Property<OBMessage> actionOldName =
            new Property<>(__INSTANCE, 6, 7, String.class, "actionOldName");

    public final static Property<OBMessage> actionNewName =
            new Property<>(__INSTANCE, 7, 8, String.class, "actionNewName");

    public final static Property<OBMessage> chatRoomId =
            new Property<>(__INSTANCE, 8, 9, String.class, "chatRoomId");

    public final static Property<OBMessage> authorId =
            new Property<>(__INSTANCE, 9, 10, String.class, "authorId");

    /**
     * oid is the only property built with the ID flag set and an explicit database name, and it is
     * the long key that both __ID_PROPERTY and the ID getter point to.
     */
    public final static Property<OBMessage> oid =
            new Property<>(__INSTANCE, 10, 11, long.class, "oid", true, "oid");

    /**
     * Entries follow the ordinals 0 to 10, so a property's ordinal indexes this array; adding a
     * property means keeping both in step.
     */
    @SuppressWarnings("unchecked")
    public final static Property<OBMessage>[] __ALL_PROPERTIES = new Property[] {
            id,
            text,
            createdAt,
            submittedAt,
            delivered,
            actionType,
            actionOldName,
            actionNewName,
            chatRoomId,
            authorId,
            oid,
    };

    public final static Property<OBMessage> __ID_PROPERTY = oid;

    @Override
    public Class<OBMessage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<OBMessage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<OBMessage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<OBMessage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<OBMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Links a message to its attachments as a standalone to-many relation. The getter hands
     * ObjectBox the entity's own attachments list, and the trailing 2 is the relation's ID in the
     * model.
     */
    public static final RelationInfo<OBMessage, OBAttachment> attachments = new RelationInfo<>(
            OBMessage_.__INSTANCE,
            OBAttachment_.__INSTANCE,
            new ToManyGetter<OBMessage>() {
                @Override
                public List<OBAttachment> getToMany(OBMessage entity) {
                    return entity.attachments;
                }
            },
            2
    );

    /**
     * Same shape as attachments, linking a message to contacts under relation ID 3.
     */
    public static final RelationInfo<OBMessage, OBContact> actionParticipants = new RelationInfo<>(
            OBMessage_.__INSTANCE,
            OBContact_.__INSTANCE,
            new ToManyGetter<OBMessage>() {
                @Override
                public List<OBContact> getToMany(OBMessage entity) {
                    return entity.actionParticipants;
                }
            },
            3
    );

    /**
     * Supplies each message's key from getOid.
     */
    static final class OBMessageIdGetter implements IdGetter<OBMessage> {
        @Override
        public long getId(OBMessage object) {
            return object.getOid();
        }
    }

}
