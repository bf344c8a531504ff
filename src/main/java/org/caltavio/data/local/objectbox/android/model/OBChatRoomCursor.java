/*
 * Writes an OBChatRoom into the ObjectBox store, tagging each value with a property id taken from
 * OBChatRoom_. put first saves an unsaved lastMessage target. It then sends the room's values to
 * the native cursor in two collect313311 calls that together form one object. Next it writes the
 * returned key back into the entity, gives the entity the store, and last applies pending changes
 * to the members list. The Factory is how OBChatRoom_ creates this cursor for a transaction.
 */
package org.caltavio.data.local.objectbox.android.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.List;

import org.caltavio.data.local.objectbox.android.converter.IdListStringConverter;

/**
 * Cursor class for OBChatRoom. Do not modify.
 */
public final class OBChatRoomCursor extends io.objectbox.Cursor<OBChatRoom> {
    /**
     * Yields the long oid, not the String id, as the store key.
     */
    private static final OBChatRoom_.OBChatRoomIdGetter ID_GETTER = OBChatRoom_.__ID_GETTER;

    /**
     * Turns the admins list into the single string that is actually stored.
     */
    private final IdListStringConverter adminsConverter = new IdListStringConverter();

    /**
     * Property ids copied from OBChatRoom_ when the class loads; put tags every value with one of
     * these, and a tag of 0 means that slot carries nothing.
     */
    private final static int __ID_id = OBChatRoom_.id.id;
    private final static int __ID_name = OBChatRoom_.name.id;
    private final static int __ID_hasMoreMessages = OBChatRoom_.hasMoreMessages.id;
    private final static int __ID_unreadMessagesSince = OBChatRoom_.unreadMessagesSince.id;
    private final static int __ID_unreadMessagesCount = OBChatRoom_.unreadMessagesCount.id;
    private final static int __ID_isGroup = OBChatRoom_.isGroup.id;
    private final static int __ID_canSend = OBChatRoom_.canSend.id;
    private final static int __ID_isMuted = OBChatRoom_.isMuted.id;
    private final static int __ID_mutedUntil = OBChatRoom_.mutedUntil.id;
    private final static int __ID_admins = OBChatRoom_.admins.id;
    private final static int __ID_lastMessageId = OBChatRoom_.lastMessageId.id;

    public OBChatRoomCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OBChatRoom_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(OBChatRoom entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(OBChatRoom entity) {
        ToOne<OBMessage> lastMessage = entity.lastMessage;
        // If the message in lastMessage still needs saving, it is put first through an OBMessage
        // cursor, so its id exists before lastMessageId is written below; finally closes that
        // cursor even when the put throws.
        if (lastMessage != null && lastMessage.internalRequiresPutTarget()) {
            Cursor<OBMessage> targetCursor = getRelationTargetCursor(OBMessage.class);
            try {
                lastMessage.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        String id = entity.getId();
        // A null string gets tag 0 and is left out rather than written; a room with no name, for
        // example, sends tag 0 for name.
        int idPropertyId = id != null ? __ID_id : 0;
        String name = entity.getName();
        int nameIndex = name != null ? __ID_name : 0;
        List<String> admins = entity.getAdmins();
        int adminsIndex = admins != null ? __ID_admins : 0;

        // Flag 1 with key 0 opens the object: three strings (id, name, admins as text), three
        // longs, and three booleans sent as 1 or 0. The byte, float and double slots are unused.
        collect313311(cursor, 0, 1,
                idPropertyId, id, nameIndex, name, adminsIndex,
                adminsIndex != 0 ? adminsConverter.convertToDatabaseValue(admins) : null,
                0, null,
                __ID_unreadMessagesSince, entity.getUnreadMessagesSince(),
                __ID_unreadMessagesCount, entity.getUnreadMessagesCount(),
                __ID_mutedUntil, entity.getMutedUntil(),
                __ID_hasMoreMessages, entity.getHasMoreMessages() ? 1 : 0,
                __ID_isGroup, entity.isGroup() ? 1 : 0,
                __ID_canSend, entity.getCanSend() ? 1 : 0,
                0, 0.0F, 0, 0.0);
        // Flag 2 completes the object under the entity's oid and returns its key. lastMessageId is
        // the ToOne target id, and isMuted travels in a long slot as 1 or 0.
        long oid = collect313311(cursor, entity.getOid(), 2,
                0, null, 0, null, 0, null, 0, null,
                __ID_lastMessageId, entity.lastMessage.getTargetId(),
                __ID_isMuted, entity.isMuted() ? 1 : 0,
                0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Stored back so the entity holds the key its row was written under.
        entity.setOid(oid);
        attachEntity(entity);
        // Runs after the oid is set, since member links are stored against this room's key.
        checkApplyToManyToDb(entity.members, OBContact.class);
        return oid;
    }

    private void attachEntity(OBChatRoom entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<OBChatRoom> {
        @Override
        public io.objectbox.Cursor<OBChatRoom> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new OBChatRoomCursor(tx, cursor, boxStore);
        }
    }
}
