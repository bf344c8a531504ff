/*
 * Writes OBFileOpen objects into an ObjectBox store: put sends the two strings and the openedAt
 * long in one collect call that both opens and completes the record, then stores the returned key
 * in the entity's oid. Factory creates this cursor for a transaction.
 */
package org.caltavio.data.local.objectbox.android.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Low-level ObjectBox cursor writing "OBFileOpen" entities.
 */
public final class OBFileOpenCursor extends Cursor<OBFileOpen> {
    private final static OBFileOpen_.OBFileOpenIdGetter ID_GETTER = OBFileOpen_.__ID_GETTER;

    private final static int __ID_id = OBFileOpen_.id.id;
    private final static int __ID_requestId = OBFileOpen_.requestId.id;
    private final static int __ID_openedAt = OBFileOpen_.openedAt.id;

    public OBFileOpenCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OBFileOpen_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(OBFileOpen entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(OBFileOpen entity) {
        String id = entity.getId();
        int __id1 = id != null ? __ID_id : 0;
        String requestId = entity.getRequestId();
        int __id2 = requestId != null ? __ID_requestId : 0;

        // With PUT_FLAG_FIRST and PUT_FLAG_COMPLETE combined, this single call is the whole write.
        // Null strings travel with property id 0 and are left out, and an oid of 0 makes the store
        // assign a new key.
        long __assignedId = collect313311(cursor, entity.getOid(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, id, __id2, requestId, 0, null, 0, null,
                __ID_openedAt, entity.getOpenedAt(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0);
        entity.setOid(__assignedId);

        return __assignedId;
    }

    static final class Factory implements CursorFactory<OBFileOpen> {
        @Override
        public Cursor<OBFileOpen> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new OBFileOpenCursor(tx, cursor, boxStore);
        }
    }
}
