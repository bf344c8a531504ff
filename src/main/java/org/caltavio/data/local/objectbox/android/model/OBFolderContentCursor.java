/*
 * Writes OBFolderContent objects into an ObjectBox store. put first opens the record with the four
 * strings, then completes it with version, updatedAt, ordinal and removed in one all-long call.
 * That call returns the key, which is stored in the entity's oid.
 */
package org.caltavio.data.local.objectbox.android.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Low-level ObjectBox cursor writing "OBFolderContent" entities.
 */
public final class OBFolderContentCursor extends Cursor<OBFolderContent> {
    private final static OBFolderContent_.OBFolderContentIdGetter ID_GETTER = OBFolderContent_.__ID_GETTER;

    private final static int __ID_id = OBFolderContent_.id.id;
    private final static int __ID_removed = OBFolderContent_.removed.id;
    private final static int __ID_version = OBFolderContent_.version.id;
    private final static int __ID_updatedAt = OBFolderContent_.updatedAt.id;
    private final static int __ID_ordinal = OBFolderContent_.ordinal.id;
    private final static int __ID_parentFolderId = OBFolderContent_.parentFolderId.id;
    private final static int __ID_childId = OBFolderContent_.childId.id;
    private final static int __ID_childContentType = OBFolderContent_.childContentType.id;

    public OBFolderContentCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OBFolderContent_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(OBFolderContent entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(OBFolderContent entity) {
        String id = entity.getId();
        int __id1 = id != null ? __ID_id : 0;
        String parentFolderId = entity.getParentFolderId();
        int __id6 = parentFolderId != null ? __ID_parentFolderId : 0;
        String childId = entity.getChildId();
        int __id7 = childId != null ? __ID_childId : 0;
        String childContentType = entity.getChildContentType();
        int __id8 = childContentType != null ? __ID_childContentType : 0;

        // Opens the record with PUT_FLAG_FIRST and must run before the completing call below; null
        // strings are sent with property id 0 and so left out.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, id, __id6, parentFolderId, __id7, childId, __id8, childContentType);

        // All four values go through long slots: ordinal, an int property, widens without loss and
        // removed becomes 1 or 0. An oid of 0 makes the store assign a new key, otherwise that
        // record is replaced.
        long oid = collect004000(cursor, entity.getOid(), PUT_FLAG_COMPLETE, __ID_version, entity.getVersion(), __ID_updatedAt, entity.getUpdatedAt(), __ID_ordinal, entity.getOrdinal(), __ID_removed, entity.getRemoved() ? 1 : 0);
        // Written back so the next put of this object updates the same record.
        entity.setOid(oid);

        return oid;
    }

    static final class Factory implements CursorFactory<OBFolderContent> {
        @Override
        public Cursor<OBFolderContent> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new OBFolderContentCursor(tx, cursor, boxStore);
        }
    }
}
