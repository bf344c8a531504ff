/*
 * Writes OBAttachment objects to the store and reports their ids. OBAttachment_ holds a Factory
 * whose createCursor builds one of these cursors for a transaction. The static __ID_ fields cache
 * the property ids from OBAttachment_, so put can tag each value with the id that the MyObjectBox
 * schema declares. put reads every getter, sends the values through a fixed sequence of collect
 * calls, and stores the resulting id back into the entity. getId reads oid through the shared id
 * getter.
 */
package org.caltavio.data.local.objectbox.android.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CURSOR, which actually does the work of putting (writing) and getting (reading) data from each box (entity).
 */
public final class OBAttachmentCursor extends Cursor<OBAttachment> {
    /**
     * Holds no state, so the single instance in OBAttachment_.__CURSOR_FACTORY can build a new
     * cursor for each createCursor call.
     */
    static final class Factory implements CursorFactory<OBAttachment> {
        @Override
        public Cursor<OBAttachment> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new OBAttachmentCursor(tx, cursorHandle, boxStore);
        }
    }

    /**
     * Same object as OBAttachment_.__ID_GETTER, so getId and the entity info both read oid.
     */
    private static final OBAttachment_.OBAttachmentIdGetter ID_GETTER = OBAttachment_.__ID_GETTER;

    /**
     * Cached when the class loads, from OBAttachment_. For example __ID_contentName is 3 and
     * __ID_metaCreatedAt is 21, matching the property ids in MyObjectBox.
     */
    private final static int __ID_id = OBAttachment_.id.id;
    private final static int __ID_contentArticleNote = OBAttachment_.contentArticleNote.id;
    private final static int __ID_contentDocumentFileType = OBAttachment_.contentDocumentFileType.id;
    private final static int __ID_contentDocumentFileUrl = OBAttachment_.contentDocumentFileUrl.id;
    private final static int __ID_contentDocumentThumbnailUrl = OBAttachment_.contentDocumentThumbnailUrl.id;
    private final static int __ID_contentLinkUrl = OBAttachment_.contentLinkUrl.id;
    private final static int __ID_contentName = OBAttachment_.contentName.id;
    private final static int __ID_contentType = OBAttachment_.contentType.id;
    private final static int __ID_metaBinaryUploadState = OBAttachment_.metaBinaryUploadState.id;
    private final static int __ID_metaConversationId = OBAttachment_.metaConversationId.id;
    private final static int __ID_metaCreatedAt = OBAttachment_.metaCreatedAt.id;
    private final static int __ID_metaExternallyShareable = OBAttachment_.metaExternallyShareable.id;
    private final static int __ID_metaId = OBAttachment_.metaId.id;
    private final static int __ID_metaLockVersion = OBAttachment_.metaLockVersion.id;
    private final static int __ID_metaMessageId = OBAttachment_.metaMessageId.id;
    private final static int __ID_metaSavedFromChatShareCopyId = OBAttachment_.metaSavedFromChatShareCopyId.id;
    private final static int __ID_metaUserId = OBAttachment_.metaUserId.id;
    private final static int __ID_metaWritable = OBAttachment_.metaWritable.id;

    /**
     * Passes OBAttachment_.__INSTANCE up to the base class, tying this cursor to the OBAttachment
     * entity's description.
     */
    public OBAttachmentCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OBAttachment_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(OBAttachment entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Writes the entity in several collect calls; a property id of 0 marks a null value that is skipped.
     */
    @Override
    public long put(OBAttachment entity) {
        String id = entity.getId();
        int __id = id != null ? __ID_id : 0;
        String contentArticleNote = entity.getContentArticleNote();
        int __id2 = contentArticleNote != null ? __ID_contentArticleNote : 0;
        String contentDocumentFileType = entity.getContentDocumentFileType();
        int __id3 = contentDocumentFileType != null ? __ID_contentDocumentFileType : 0;
        String contentDocumentFileUrl = entity.getContentDocumentFileUrl();
        int __id4 = contentDocumentFileUrl != null ? __ID_contentDocumentFileUrl : 0;
        // The first call passes PUT_FLAG_FIRST and four of the fifteen string properties. The next
        // two calls pass flag 0 and four strings each. The write is finished only by the last
        // call, so the calls must stay in this order.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id, id, __id2, contentArticleNote, __id3, contentDocumentFileType, __id4, contentDocumentFileUrl);
        String contentDocumentThumbnailUrl = entity.getContentDocumentThumbnailUrl();
        int __id5 = contentDocumentThumbnailUrl != null ? __ID_contentDocumentThumbnailUrl : 0;
        String contentLinkUrl = entity.getContentLinkUrl();
        int __id6 = contentLinkUrl != null ? __ID_contentLinkUrl : 0;
        String contentName = entity.getContentName();
        int __id7 = contentName != null ? __ID_contentName : 0;
        String contentType = entity.getContentType();
        int __id8 = contentType != null ? __ID_contentType : 0;
        collect400000(cursor, 0, 0, __id5, contentDocumentThumbnailUrl, __id6, contentLinkUrl, __id7, contentName, __id8, contentType);
        String metaBinaryUploadState = entity.getMetaBinaryUploadState();
        int __id9 = metaBinaryUploadState != null ? __ID_metaBinaryUploadState : 0;
        String metaConversationId = entity.getMetaConversationId();
        int __id10 = metaConversationId != null ? __ID_metaConversationId : 0;
        String metaCreatedAt = entity.getMetaCreatedAt();
        int __id11 = metaCreatedAt != null ? __ID_metaCreatedAt : 0;
        String metaId = entity.getMetaId();
        int __id12 = metaId != null ? __ID_metaId : 0;
        collect400000(cursor, 0, 0, __id9, metaBinaryUploadState, __id10, metaConversationId, __id11, metaCreatedAt, __id12, metaId);
        String metaMessageId = entity.getMetaMessageId();
        int __id13 = metaMessageId != null ? __ID_metaMessageId : 0;
        String metaSavedFromChatShareCopyId = entity.getMetaSavedFromChatShareCopyId();
        int __id14 = metaSavedFromChatShareCopyId != null ? __ID_metaSavedFromChatShareCopyId : 0;
        String metaUserId = entity.getMetaUserId();
        int __id15 = metaUserId != null ? __ID_metaUserId : 0;
        // Carries the last three strings, an unused slot (0, null), metaLockVersion, and the two
        // booleans turned into 1 or 0, with its other slots zeroed. It passes the entity's current
        // oid as the key with PUT_FLAG_COMPLETE, and returns the id the row was stored under.
        long id2 = collect313311(cursor, entity.getOid(), PUT_FLAG_COMPLETE, __id13, metaMessageId, __id14, metaSavedFromChatShareCopyId, __id15, metaUserId, 0, null, __ID_metaLockVersion, entity.getMetaLockVersion(), __ID_metaExternallyShareable, entity.getMetaExternallyShareable() ? 1 : 0, __ID_metaWritable, entity.getMetaWritable() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0d);
        // Writing the id back leaves the entity holding its store id after put, which getId then
        // returns.
        entity.setOid(id2);
        return id2;
    }
}
