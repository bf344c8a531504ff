/*
 * Writes OBMessage objects and their to-many relations into an ObjectBox store. put sends four
 * strings in an opening collect call, then the other three strings, createdAt, submittedAt and
 * delivered in a completing call that returns the key. After the key is stored in oid, the entity
 * receives a reference to the store and its attachments and actionParticipants lists are applied
 * to the database through this cursor.
 */
package org.caltavio.data.local.objectbox.android.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Low-level ObjectBox cursor writing "OBMessage" entities and their to-many relations.
 */
public final class OBMessageCursor extends Cursor<OBMessage> {

    private final static OBMessage_.OBMessageIdGetter ID_GETTER = OBMessage_.__ID_GETTER;

    private final static int __ID_id = OBMessage_.id.id;
    private final static int __ID_text = OBMessage_.text.id;
    private final static int __ID_createdAt = OBMessage_.createdAt.id;
    private final static int __ID_submittedAt = OBMessage_.submittedAt.id;
    private final static int __ID_delivered = OBMessage_.delivered.id;
    private final static int __ID_actionType = OBMessage_.actionType.id;
    private final static int __ID_actionOldName = OBMessage_.actionOldName.id;
    private final static int __ID_actionNewName = OBMessage_.actionNewName.id;
    private final static int __ID_chatRoomId = OBMessage_.chatRoomId.id;
    private final static int __ID_authorId = OBMessage_.authorId.id;


    public OBMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OBMessage_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(OBMessage entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(OBMessage entity) {
        String id = entity.getId();
        int __id1 = id != null ? __ID_id : 0;
        String text = entity.getText();
        int __id2 = text != null ? __ID_text : 0;
        String actionType = entity.getActionType();
        int __id3 = actionType != null ? __ID_actionType : 0;
        String actionOldName = entity.getActionOldName();
        int __id4 = actionOldName != null ? __ID_actionOldName : 0;

        // Opens the record; null strings go with property id 0 and are left out.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, id, __id2, text, __id3, actionType, __id4, actionOldName);

        String actionNewName = entity.getActionNewName();
        int __id5 = actionNewName != null ? __ID_actionNewName : 0;
        String chatRoomId = entity.getChatRoomId();
        int __id6 = chatRoomId != null ? __ID_chatRoomId : 0;
        String authorId = entity.getAuthorId();
        int __id7 = authorId != null ? __ID_authorId : 0;

        // Long slots carry createdAt, submittedAt and delivered as 1 or 0; the byte-array, int,
        // float and double slots are empty. An oid of 0 makes the store assign a new key.
        long oid = collect313311(cursor, entity.getOid(), PUT_FLAG_COMPLETE, __id5, actionNewName, __id6, chatRoomId, __id7, authorId, 0, null,
                __ID_createdAt, entity.getCreatedAt(), __ID_submittedAt, entity.getSubmittedAt(), __ID_delivered, entity.getDelivered() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0);
        entity.setOid(oid);

        // Runs after setOid because the to-many lists are stored against the message's key, which
        // must already be set on the entity.
        attachEntity(entity);
        // Writes pending changes of each list, if any, with OBAttachment and OBContact as the
        // target types.
        checkApplyToManyToDb(entity.attachments, OBAttachment.class);
        checkApplyToManyToDb(entity.actionParticipants, OBContact.class);
        return oid;
    }

    /**
     * Gives the entity the store it was saved through, so its relations can be resolved from the
     * object later.
     */
    private void attachEntity(OBMessage entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<OBMessage> {
        @Override
        public Cursor<OBMessage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new OBMessageCursor(tx, cursor, boxStore);
        }
    }
}
