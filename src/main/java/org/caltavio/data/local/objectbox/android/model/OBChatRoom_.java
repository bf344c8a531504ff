/*
 * Describes the OBChatRoom entity to ObjectBox: its names, model id, cursor factory and id getter,
 * with one Property per stored value and the two relations. OBChatRoomCursor reads its property
 * ids from these fields, and queries can use the same Property objects. The EntityInfo getters
 * below only return these statics.
 */
package org.caltavio.data.local.objectbox.android.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

import org.caltavio.data.local.objectbox.android.converter.IdListStringConverter;

/**
 * Properties for entity OBChatRoom. Can be used for QueryBuilder and for referencing DB names.
 */
public final class OBChatRoom_ implements EntityInfo<OBChatRoom>  {
    public static final Class<OBChatRoom> __ENTITY_CLASS = OBChatRoom.class;
    public static final String __DB_NAME = "OBChatRoom";
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "OBChatRoom";
    public static final CursorFactory<OBChatRoom> __CURSOR_FACTORY = new OBChatRoomCursor.Factory();
    static final OBChatRoomIdGetter __ID_GETTER = new OBChatRoomIdGetter();
    /**
     * Must stay above the Property fields: static fields initialize in text order, so each
     * Property below receives this instance rather than null.
     */
    public final static OBChatRoom_ __INSTANCE = new OBChatRoom_();

    /**
     * Arguments are the entity info, the ordinal (position in __ALL_PROPERTIES), the property id
     * the cursor tags values with, the Java type and the name.
     */
    public final static Property<OBChatRoom> id = new Property<>(__INSTANCE, 0, 1, String.class, "id");
    public final static Property<OBChatRoom> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");
    public final static Property<OBChatRoom> hasMoreMessages = new Property<>(__INSTANCE, 2, 3, boolean.class, "hasMoreMessages");
    public final static Property<OBChatRoom> unreadMessagesSince = new Property<>(__INSTANCE, 3, 4, long.class, "unreadMessagesSince");
    public final static Property<OBChatRoom> unreadMessagesCount = new Property<>(__INSTANCE, 4, 5, long.class, "unreadMessagesCount");
    public final static Property<OBChatRoom> isGroup = new Property<>(__INSTANCE, 5, 6, boolean.class, "isGroup");
    public final static Property<OBChatRoom> canSend = new Property<>(__INSTANCE, 6, 7, boolean.class, "canSend");
    public final static Property<OBChatRoom> isMuted = new Property<>(__INSTANCE, 7, 8, boolean.class, "isMuted");
    public final static Property<OBChatRoom> mutedUntil = new Property<>(__INSTANCE, 8, 9, long.class, "mutedUntil");
    /**
     * Kept as a String column; IdListStringConverter maps it to and from the entity's List, and
     * the cursor calls the same converter on put.
     */
    public final static Property<OBChatRoom> admins = new Property<>(__INSTANCE, 9, 10, String.class, "admins", false, "admins", IdListStringConverter.class, List.class);
    /**
     * The true flag makes oid the id property, so the long oid is the key while the String id is
     * an ordinary value.
     */
    public final static Property<OBChatRoom> oid = new Property<>(__INSTANCE, 10, 11, long.class, "oid", true, "oid");
    /**
     * The true flag marks it virtual: the entity has no such field, and the cursor fills it from
     * the lastMessage target id.
     */
    public final static Property<OBChatRoom> lastMessageId = new Property<>(__INSTANCE, 11, 12, long.class, "lastMessageId", true);

    public final static Property<OBChatRoom>[] __ALL_PROPERTIES = new Property[]{
        id,
        name,
        hasMoreMessages,
        unreadMessagesSince,
        unreadMessagesCount,
        isGroup,
        canSend,
        isMuted,
        mutedUntil,
        admins,
        oid,
        lastMessageId
    };
    /**
     * The key property, matching what OBChatRoomIdGetter reads.
     */
    public final static Property<OBChatRoom> __ID_PROPERTY = oid;

    /**
     * Binds lastMessage to OBMessage through the lastMessageId property; the getter lets the
     * library reach the entity's ToOne.
     */
    public static final RelationInfo<OBChatRoom, OBMessage> lastMessage = new RelationInfo<>(__INSTANCE,
        OBMessage_.__INSTANCE, lastMessageId, new ToOneGetter<OBChatRoom>() {
            @Override
            public ToOne<OBMessage> getToOne(OBChatRoom entity) {
                return entity.lastMessage;
            }
        });

    /**
     * A to-many to OBContact identified by relation id 1 instead of a property; the cursor applies
     * its changes through checkApplyToManyToDb.
     */
    public static final RelationInfo<OBChatRoom, OBContact> members = new RelationInfo<>(__INSTANCE,
        OBContact_.__INSTANCE, new ToManyGetter<OBChatRoom>() {
            @Override
            public List<OBContact> getToMany(OBChatRoom entity) {
                return entity.members;
            }
        }, 1
    );

    @Override
    public Class<OBChatRoom> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public CursorFactory<OBChatRoom> getCursorFactory() {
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
    public IdGetter<OBChatRoom> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<OBChatRoom>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<OBChatRoom> getIdProperty() {
        return __ID_PROPERTY;
    }

    static final class OBChatRoomIdGetter implements IdGetter<OBChatRoom> {
        public long getId(OBChatRoom object) {
            // Returns oid, the key that put writes back into the entity.
            return object.getOid();
        }
    }

}
