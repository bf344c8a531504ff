/*
 * Writes an OBConflict into the store as one object made of two native collect calls, tagging each
 * value with a property id from OBConflict_. The key returned by the closing call is stored back
 * in the entity's oid. No relations are involved.
 */
package org.caltavio.data.local.objectbox.android.model;

import io.objectbox.BoxStore;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for OBConflict. Do not modify.
 */
public final class OBConflictCursor extends io.objectbox.Cursor<OBConflict> {
    /**
     * Yields the long oid as the store key.
     */
    private static final OBConflict_.OBConflictIdGetter ID_GETTER = OBConflict_.__ID_GETTER;

    private final static int __ID_id = OBConflict_.id.id;
    private final static int __ID_contentType = OBConflict_.contentType.id;
    private final static int __ID_name = OBConflict_.name.id;
    private final static int __ID_articleContent = OBConflict_.articleContent.id;
    private final static int __ID_url = OBConflict_.url.id;
    private final static int __ID_removed = OBConflict_.removed.id;
    private final static int __ID_version = OBConflict_.version.id;
    private final static int __ID_updatedAt = OBConflict_.updatedAt.id;

    public OBConflictCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OBConflict_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(OBConflict entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(OBConflict entity) {
        String id = entity.getId();
        // A null string gets tag 0 and is left out of the object.
        int idPropertyId = id != null ? __ID_id : 0;
        String contentType = entity.getContentType();
        int contentTypePropertyId = contentType != null ? __ID_contentType : 0;
        String name = entity.getName();
        int namePropertyId = name != null ? __ID_name : 0;
        String articleContent = entity.getArticleContent();
        int articleContentPropertyId = articleContent != null ? __ID_articleContent : 0;

        // Flag 1 with key 0 opens the object with four strings: id, contentType, name and
        // articleContent.
        collect400000(cursor, 0, 1,
                idPropertyId, id,
                contentTypePropertyId, contentType,
                namePropertyId, name,
                articleContentPropertyId, articleContent);
        String url = entity.getUrl();
        int urlPropertyId = url != null ? __ID_url : 0;
        // Flag 2 closes it under the entity's oid. url fills the first string slot; version,
        // updatedAt and removed (as 1 or 0) fill the three long slots; every other slot is empty.
        long oid = collect313311(cursor, entity.getOid(), 2,
                urlPropertyId, url,
                0, null,
                0, null,
                0, null,
                __ID_version, entity.getVersion(),
                __ID_updatedAt, entity.getUpdatedAt(),
                __ID_removed, entity.getRemoved() ? 1 : 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0);
        // Stored back so the entity holds the key its row was written under.
        entity.setOid(oid);
        return oid;
    }

    static final class Factory implements CursorFactory<OBConflict> {
        @Override
        public io.objectbox.Cursor<OBConflict> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new OBConflictCursor(tx, cursor, boxStore);
        }
    }
}
