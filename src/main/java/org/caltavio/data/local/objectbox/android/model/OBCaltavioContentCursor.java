/*
 * Writes OBCaltavioContent objects into an ObjectBox store through a native cursor handle.
 * Property ids are read once from the OBCaltavioContent_ metadata into static fields. put streams
 * the entity's seventeen non-key values in three chained collect calls: the first opens the record
 * with PUT_FLAG_FIRST, the middle call only appends, and the last closes it with PUT_FLAG_COMPLETE
 * and returns the stored key. That key is written back into the entity's oid so later puts update
 * the same record, and Factory lets the store create this cursor for a transaction.
 */
package org.caltavio.data.local.objectbox.android.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Low-level ObjectBox cursor writing "OBCaltavioContent" entities.
 */
public final class OBCaltavioContentCursor extends Cursor<OBCaltavioContent> {
    /**
     * Reads the key from the entity's oid, not from its String id, so getId reports the store key.
     */
    private final static OBCaltavioContent_.OBCaltavioContentIdGetter ID_GETTER = OBCaltavioContent_.__ID_GETTER;

    /**
     * Property ids copied from the metadata class; put passes them so the store knows which column
     * each value belongs to.
     */
    private final static int __ID_id = OBCaltavioContent_.id.id;
    private final static int __ID_contentType = OBCaltavioContent_.contentType.id;
    private final static int __ID_name = OBCaltavioContent_.name.id;
    private final static int __ID_articleContent = OBCaltavioContent_.articleContent.id;
    private final static int __ID_linkUrl = OBCaltavioContent_.linkUrl.id;
    private final static int __ID_linkThumbnailUrl = OBCaltavioContent_.linkThumbnailUrl.id;
    private final static int __ID_documentFileType = OBCaltavioContent_.documentFileType.id;
    private final static int __ID_documentUrl = OBCaltavioContent_.documentUrl.id;
    private final static int __ID_documentThumbnailUrl = OBCaltavioContent_.documentThumbnailUrl.id;
    private final static int __ID_documentExternallyShareable = OBCaltavioContent_.documentExternallyShareable.id;
    private final static int __ID_documentDeferredUploadUrl = OBCaltavioContent_.documentDeferredUploadUrl.id;
    private final static int __ID_documentFileUploadStatus = OBCaltavioContent_.documentFileUploadStatus.id;
    private final static int __ID_version = OBCaltavioContent_.version.id;
    private final static int __ID_updatedAt = OBCaltavioContent_.updatedAt.id;
    private final static int __ID_createdAt = OBCaltavioContent_.createdAt.id;
    private final static int __ID_shared = OBCaltavioContent_.shared.id;
    private final static int __ID_removed = OBCaltavioContent_.removed.id;

    public OBCaltavioContentCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OBCaltavioContent_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(OBCaltavioContent entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(OBCaltavioContent entity) {
        String id = entity.getId();
        // A null string is sent with property id 0, the same marker used for the unused slots
        // below, so that value is left out of the record rather than written.
        int __id1 = id != null ? __ID_id : 0;
        String contentType = entity.getContentType();
        int __id2 = contentType != null ? __ID_contentType : 0;
        String name = entity.getName();
        int __id3 = name != null ? __ID_name : 0;
        String articleContent = entity.getArticleContent();
        int __id4 = articleContent != null ? __ID_articleContent : 0;

        // Opens the record; the key argument is 0 because only the closing call with
        // PUT_FLAG_COMPLETE supplies the key and returns the result.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, id, __id2, contentType, __id3, name, __id4, articleContent);

        String linkUrl = entity.getLinkUrl();
        int __id5 = linkUrl != null ? __ID_linkUrl : 0;
        String linkThumbnailUrl = entity.getLinkThumbnailUrl();
        int __id6 = linkThumbnailUrl != null ? __ID_linkThumbnailUrl : 0;
        String documentFileType = entity.getDocumentFileType();
        int __id7 = documentFileType != null ? __ID_documentFileType : 0;
        String documentUrl = entity.getDocumentUrl();
        int __id8 = documentUrl != null ? __ID_documentUrl : 0;
        // Flags 0 means this call only adds four more strings to the record that is still open, so
        // it must stay between the opening and the completing call.
        collect400000(cursor, 0, 0,
                __id5, linkUrl, __id6, linkThumbnailUrl, __id7, documentFileType, __id8, documentUrl);

        String documentThumbnailUrl = entity.getDocumentThumbnailUrl();
        int __id9 = documentThumbnailUrl != null ? __ID_documentThumbnailUrl : 0;
        String documentDeferredUploadUrl = entity.getDocumentDeferredUploadUrl();
        int __id10 = documentDeferredUploadUrl != null ? __ID_documentDeferredUploadUrl : 0;
        String documentFileUploadStatus = entity.getDocumentFileUploadStatus();
        int __id11 = documentFileUploadStatus != null ? __ID_documentFileUploadStatus : 0;
        // Completes the record: three strings, an empty byte-array slot, version, updatedAt and
        // createdAt as longs, the three booleans as 1 or 0 ints, and empty float and double slots.
        // An oid of 0 makes the store assign a new key; a non-zero oid overwrites that record.
        long oid = collect313311(cursor, entity.getOid(), PUT_FLAG_COMPLETE, __id9, documentThumbnailUrl, __id10, documentDeferredUploadUrl, __id11, documentFileUploadStatus, 0, null,
                __ID_version, entity.getVersion(), __ID_updatedAt, entity.getUpdatedAt(), __ID_createdAt, entity.getCreatedAt(), __ID_documentExternallyShareable, entity.getDocumentExternallyShareable() ? 1 : 0,
                __ID_shared, entity.getShared() ? 1 : 0, __ID_removed, entity.getRemoved() ? 1 : 0,
                0, 0.0f, 0, 0);
        // Storing the key back means a second put of the same object updates rather than inserts.
        entity.setOid(oid);

        return oid;
    }

    static final class Factory implements CursorFactory<OBCaltavioContent> {
        @Override
        public Cursor<OBCaltavioContent> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new OBCaltavioContentCursor(tx, cursor, boxStore);
        }
    }
}
