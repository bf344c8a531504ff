/*
 * Writes OBPendingSyncAction objects to the store with one native put call per object. The three
 * string columns are mapped by the property IDs taken from OBPendingSyncAction_. The Factory at
 * the end is how the store opens this cursor inside a transaction.
 */
package org.caltavio.data.local.objectbox.android.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CURSOR class for entity OBPendingSyncAction.
 * All properties are collected in a single put call like a TABLE ROW.
 */
public final class OBPendingSyncActionCursor extends Cursor<OBPendingSyncAction> {

    private static final OBPendingSyncAction_.OBPendingSyncActionIdGetter ID_GETTER
            = OBPendingSyncAction_.__ID_GETTER;

    /**
     * These property IDs are cached once from the entity info, so put needs no lookup.
     */
    private final static int __ID_id = OBPendingSyncAction_.id.id;
    private final static int __ID_contentType = OBPendingSyncAction_.contentType.id;
    private final static int __ID_actionType = OBPendingSyncAction_.actionType.id;

    public OBPendingSyncActionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OBPendingSyncAction_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(OBPendingSyncAction entity) {
        return ID_GETTER.getId(entity);
    }

    /**
    * @return The entity ID assigned by the store.
    */
    @Override
    public long put(OBPendingSyncAction entity) {
        String id = entity.getId();
        // A null string is passed with property ID 0, which makes the store skip that slot, so the
        // value is not written.
        int __id = id != null ? __ID_id : 0;
        String contentType = entity.getContentType();
        int __id2 = contentType != null ? __ID_contentType : 0;
        String actionType = entity.getActionType();
        int __id3 = actionType != null ? __ID_actionType : 0;

        // The three strings fill the string slots, and every other slot gets ID 0 and is ignored.
        // FIRST combined with COMPLETE means the whole object goes out in this single call. When
        // getOid() is 0, the store assigns a new key.
        long __assignedPrimaryKey = collect313311(cursor, entity.getOid(),
                PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id, id,
                __id2, contentType,
                __id3, actionType,
                0, null,
                0, 0L, 0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Writing the key back lets a later put of the same object update its row instead of
        // inserting a new one.
        entity.setOid(__assignedPrimaryKey);
        return __assignedPrimaryKey;
    }

    static final class Factory implements CursorFactory<OBPendingSyncAction> {
        @Override
        public Cursor<OBPendingSyncAction> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new OBPendingSyncActionCursor(tx, cursorHandle, boxStore);
        }
    }
}
