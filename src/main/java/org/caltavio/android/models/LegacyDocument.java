/*
 * Represents a document record in an older shape, declared as the Sugar ORM table DOCUMENT, and
 * keeps it in step with server sync items and the data layer's Document. The SyncResponseItem
 * constructor and updateFrom copy fields only from items of type DOCUMENT and apply only the
 * attributes that are present. updateFrom also requires that the item's version is not older than
 * the stored one, unless the upload is deferred, and then it persists the result. The overridden
 * save, update and delete convert the record with mapToDocument and pass it to the bridge content
 * data source. getAttributes builds a JSON object of the creation time in seconds, the name and
 * the shared flag.
 */
package org.caltavio.android.models;

import android.text.TextUtils;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.data.model.BinaryUploadState;
import org.caltavio.data.model.Document;
import org.caltavio.data.model.DocumentType;

@Table(name = "DOCUMENT")
@Deprecated
public class LegacyDocument extends SugarRecord implements IContentElement {
    /**
     * Declared unique for the table, so uuid is the record's identity column.
     */
    @Unique
    private String uuid;
    private long version;
    private boolean removed;
    private boolean shared;
    private String name;
    private String fileUrl;
    private String thumbnailUrl;
    private long updatedAt;
    private long clientCreatedAt;
    /**
     * Starts true and changes only when a sync item or Document supplies a value.
     */
    private boolean externallyShareable = true;

    private DocumentFileType fileType;
    private FileUploadStatus fileUploadStatus;
    private String uploadUrl;

    /**
     * Not stored as a column, and mapToDocument does not carry it, so it is lost when converting
     * to a Document.
     */
    @Ignore
    private LegacyContact sharedBy;

    /**
     * Stamps the creation time in milliseconds. mapToLegacyDocument overwrites it with the
     * Document's value.
     */
    public LegacyDocument() {
        clientCreatedAt = System.currentTimeMillis();
    }

    /**
     * This constructor does not call the no-arg one, so clientCreatedAt starts at 0 here. For a
     * null item or a non-DOCUMENT item it returns early with every field left at its default;
     * externallyShareable is still true.
     */
    public LegacyDocument(SyncResponseItem item) {
        if (item == null || item.getType() == null || item.getType() != ItemType.DOCUMENT) {
            return;
        }
        setUuid(item.getID());
        setVersion(item.getVersion());
        setRemoved(item.isRemoved());
        // Only positive timestamps are taken; 0 or a negative value leaves updatedAt as it was.
        if (item.getUpdatedAt() != 0 && item.getUpdatedAt() > 0) {
            setUpdatedAt(item.getUpdatedAt());
        }

        Attributes attributes = item.getAttributes();
        if (attributes != null) {
            // Only a positive creation time replaces the current one. In this constructor the
            // current value is 0, so any positive value is taken.
            if (attributes.getClientCreatedAt() != 0 && attributes.getClientCreatedAt() > 0 && attributes
                    .getClientCreatedAt() != clientCreatedAt) {
                clientCreatedAt = attributes.getClientCreatedAt();
            }
            // A null attribute means the value was not sent and leaves the field unchanged. This
            // is also why externallyShareable and shared are read as nullable wrappers, so that an
            // absent value differs from false.
            if (attributes.getName() != null) {
                setName(attributes.getName());
            }
            if (attributes.getFileUrl() != null) {
                setFileUrl(attributes.getFileUrl());
            }
            if (attributes.getThumbnailUrl() != null) {
                setThumbnailUrl(attributes.getThumbnailUrl());
            }
            if (attributes.getFileType() != null) {
                setFileType(attributes.getFileType());
            }
            if (attributes.getFileUploadStatus() != null) {
                setFileUploadStatus(attributes.getFileUploadStatus());
            }
            if (attributes.getDeferredUploadUrl() != null) {
                setUploadUrl(attributes.getDeferredUploadUrl());
            }
            if (attributes.getExternallyShareable() != null) {
                setExternallyShareable(attributes.getExternallyShareable());
            }
            if (attributes.isShared() != null) {
                setShared(attributes.isShared());
            }
        }
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DocumentFileType getFileType() {
        return fileType;
    }

    public FileUploadStatus getFileUploadStatus() {
        return fileUploadStatus;
    }

    public void setFileUploadStatus(FileUploadStatus fileUploadStatus) {
        this.fileUploadStatus = fileUploadStatus;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(final String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void setFileType(DocumentFileType fileType) {
        this.fileType = fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getClientCreatedAt() {
        return clientCreatedAt;
    }

    /**
     * Always DOCUMENT, matching the only item type the constructor and updateFrom accept.
     */
    public ItemType getObjectType() {
        return ItemType.DOCUMENT;
    }

    public boolean isExternallyShareable() {
        return externallyShareable;
    }

    public void setExternallyShareable(boolean externallyShareable) {
        this.externallyShareable = externallyShareable;
    }

    public LegacyContact getSharedBy() {
        return sharedBy;
    }

    public void setSharedBy(final LegacyContact sharedBy) {
        this.sharedBy = sharedBy;
    }

    @Override
    public JSONObject getAttributes() {
        JSONObject result = new JSONObject();
        try {
            // Converts milliseconds to whole seconds by integer division, so 1500 gives 1. A
            // non-positive value is sent as 0.
            result.put("client_created_at", getClientCreatedAt() > 0 ? getClientCreatedAt() / 1000 : 0);
            result.put("name", getName());
            result.put("shared", isShared());
        } catch (JSONException e) {
            // A JSONException is only printed, so the returned object may be missing the keys
            // after the one that failed.
            e.printStackTrace();
        }
        return result;
    }

    //region Lifecycle
    // region Data persisting.
    @Override
    public void updateFrom(SyncResponseItem item) {
        // The item is accepted if its version is at least the stored one, or if its attributes
        // report a DEFERRED upload status. For example, with a stored version of 5, an item at
        // version 4 with DEFERRED is applied, and the version drops to 4.
        if (item != null
                && item.getType() != null
                && item.getType() == ItemType.DOCUMENT
                && (item.getVersion() >= getVersion() || (item.getAttributes() != null && item.getAttributes().getFileUploadStatus() == FileUploadStatus.DEFERRED))) {
            setUuid(item.getID());
            setVersion(item.getVersion());
            setRemoved(item.isRemoved());
            if (item.getUpdatedAt() != 0 && item.getUpdatedAt() > 0) {
                setUpdatedAt(item.getUpdatedAt());
            }

            Attributes attributes = item.getAttributes();

            if (attributes != null) {
                if (attributes.getClientCreatedAt() != 0 && attributes.getClientCreatedAt() > 0 && attributes
                        .getClientCreatedAt() != clientCreatedAt) {
                    clientCreatedAt = attributes.getClientCreatedAt();
                }
                if (attributes.getName() != null) {
                    setName(attributes.getName());
                }
                // A file URL marks the upload as finished and clears the upload URL. The explicit
                // status and deferred URL checks below run afterwards, so when an item carries
                // them too, their values win.
                if (attributes.getFileUrl() != null) {
                    setFileUrl(attributes.getFileUrl());
                    setFileUploadStatus(FileUploadStatus.FINISHED);
                    setUploadUrl("");
                }
                if (attributes.getThumbnailUrl() != null) {
                    setThumbnailUrl(attributes.getThumbnailUrl());
                }
                if (attributes.getFileType() != null) {
                    setFileType(attributes.getFileType());
                }
                if (attributes.getFileUploadStatus() != null) {
                    setFileUploadStatus(attributes.getFileUploadStatus());
                }
                if (attributes.getDeferredUploadUrl() != null) {
                    setUploadUrl(attributes.getDeferredUploadUrl());
                }
                if (attributes.getExternallyShareable() != null) {
                    setExternallyShareable(attributes.getExternallyShareable());
                }
                if (attributes.isShared() != null) {
                    setShared(attributes.isShared());
                }
            }

            // Persists only when the item was accepted; a rejected item leaves the record
            // untouched and unsaved.
            save();
        }
    }

    // region Equality, hashing.
    @Override
    public boolean equals(final Object o) {
        // Both uuid and version must match, so two copies of the same document at different
        // versions are not equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final LegacyDocument document = (LegacyDocument) o;

        if (version != document.version) return false;
        return uuid != null ? uuid.equals(document.uuid) : document.uuid == null;

    }

    @Override
    public int hashCode() {
        int result = uuid != null ? uuid.hashCode() : 0;
        // Folds the 64-bit version into an int the same way Long.hashCode does. This keeps
        // hashCode consistent with equals, which also uses uuid and version.
        result = 31 * result + (int) (version ^ (version >>> 32));
        return result;
    }
    // endregion

    public long save() {
        // Saves through the bridge data source and returns -1 in place of a row id. update below
        // does the same.
        Caltavio.getAppComponent()
                .dataComponent()
                .getBridgeCaltavioContentDataSource()
                .save(mapToDocument(this));
        return -1;
    }

    public long update() {
        Caltavio.getAppComponent()
                .dataComponent()
                .getBridgeCaltavioContentDataSource()
                .save(mapToDocument(this));
        return -1;
    }

    /**
     * Always returns true, whatever the data source's remove did.
     */
    public boolean delete() {
        Caltavio.getAppComponent()
                .dataComponent()
                .getBridgeCaltavioContentDataSource()
                .remove(mapToDocument(this));
        return true;
    }

    /**
     * Null or empty URLs become "", so the Document always receives non-null URL strings. A null
     * file type or upload status stays null.
     */
    public static Document mapToDocument(LegacyDocument legacyDocument) {
        BinaryUploadState binaryUploadState = legacyDocument.getFileUploadStatus() != null
                ? legacyDocument.getFileUploadStatus().toBinaryUploadState() : null;
        DocumentType type = null;
        if (legacyDocument.getFileType() != null) {
            type = legacyDocument.getFileType()
                    .toDocumentType();
        }
        String url = !TextUtils.isEmpty(legacyDocument.getFileUrl()) ? legacyDocument.getFileUrl() : "";
        String thumbnailUrl = !TextUtils.isEmpty(legacyDocument.getThumbnailUrl()) ? legacyDocument
                .getThumbnailUrl() : "";
        String uploadUrl = !TextUtils.isEmpty(legacyDocument.getUploadUrl()) ? legacyDocument.getUploadUrl() : "";
        return new Document(legacyDocument.getUuid(),
                legacyDocument.isShared(),
				legacyDocument.isRemoved(),
				legacyDocument.getVersion(),
				legacyDocument.getClientCreatedAt(),
				legacyDocument.getUpdatedAt(),
				legacyDocument.getName(),
                type,
				url,
				thumbnailUrl,
				uploadUrl,
                binaryUploadState,
				legacyDocument.isExternallyShareable());
    }

    /**
     * Sets fields directly without the setters. The no-arg constructor's timestamp is replaced by
     * the Document's creation time, and sharedBy stays null.
     */
    public static LegacyDocument mapToLegacyDocument(Document document) {
        LegacyDocument legacyDocument = new LegacyDocument();
        legacyDocument.uuid = document.getId();
        legacyDocument.name = document.getName();
        legacyDocument.version = document.getVersion();
        legacyDocument.updatedAt = document.getUpdatedAt();
        legacyDocument.removed = document.getRemoved();
        legacyDocument.clientCreatedAt = document.getCreatedAt();
        legacyDocument.shared = document.getShared();
        legacyDocument.fileType = DocumentFileType.fromDocumentType(document.getType());
        legacyDocument.fileUrl = document.getUrl();
        legacyDocument.thumbnailUrl = document.getThumbnailUrl();
        legacyDocument.uploadUrl = document.getDeferredUploadUrl();
        legacyDocument.fileUploadStatus = FileUploadStatus.fromBinaryUploadState(document.getDeferredUploadStatus());
        legacyDocument.externallyShareable = document.getExternallyShareable();
        return legacyDocument;
    }
    // endregion

    public static List<Document> mapToDocuments(Collection<? extends LegacyDocument> legacyDocuments) {
        List<Document> documents = new ArrayList<>();
        for (LegacyDocument legacyDocument : legacyDocuments) {
            documents.add(mapToDocument(legacyDocument));
        }
        return documents;
    }

    public static List<LegacyDocument> mapToLegacyDocuments(List<Document> documents) {
        List<LegacyDocument> legacyDocuments = new ArrayList<>();
        for (Document document : documents) {
            legacyDocuments.add(LegacyDocument.mapToLegacyDocument(document));
        }
        return legacyDocuments;
    }
    //endregion
}
