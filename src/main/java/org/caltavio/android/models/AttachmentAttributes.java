/*
 * Gson-mapped attribute block of an attachment: name, owner, sharer, HTML content, file, thumbnail
 * and link URLs, lock version and permission flags. Besides plain accessors, toContentElement
 * builds a LegacyLink, LegacyArticle or LegacyDocument for the requested item type. It copies only
 * the fields that model uses.
 */
package org.caltavio.android.models;

import com.google.gson.annotations.SerializedName;

import org.caltavio.android.interfaces.IContentElement;

@Deprecated
public class AttachmentAttributes {

    @SerializedName("id")
    private String id;

    @SerializedName("user_id")
    private String userId;
    /**
     * Holds the sharing user's id as a plain string, whereas IContentElement.setSharedBy takes a
     * LegacyContact.
     */
    @SerializedName("shared_by_user_id")
    private String sharedBy;

    @SerializedName("name")
    private String name;

    @SerializedName("content_html")
    private String contentHtml;

    @SerializedName("file_type")
    private DocumentFileType fileType;

    @SerializedName("file_upload_status")
    private FileUploadStatus fileUploadStatus;
    @SerializedName("file_url")
    private String fileUrl;
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    /**
     * Mapped from url; only the LINK branch of toContentElement reads it.
     */
    @SerializedName("url")
    private String linkUrl;

    @SerializedName("lock_version")
    private long lockVersion;

    /**
     * Mapped from priv_write.
     */
    @SerializedName("priv_write")
    private boolean writable;

    @SerializedName("saved_from_chat_share_copy_id")
    private String savedFromId;

    /**
     * Starts as true. The class has an implicit no-argument constructor, so Gson keeps this value
     * when shareable_externally is absent from the JSON.
     */
    @SerializedName("shareable_externally")
    private boolean mExternallyShareable = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public DocumentFileType getFileType() {
        return fileType;
    }

    public void setFileType(DocumentFileType fileType) {
        this.fileType = fileType;
    }

    public FileUploadStatus getFileUploadStatus() {
        return fileUploadStatus;
    }

    public void setFileUploadStatus(FileUploadStatus fileUploadStatus) {
        this.fileUploadStatus = fileUploadStatus;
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

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public long getLockVersion() {
        return lockVersion;
    }

    public void setLockVersion(long lockVersion) {
        this.lockVersion = lockVersion;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public String getSavedFromId() {
        return savedFromId;
    }

    public void setSavedFromId(String savedFromId) {
        this.savedFromId = savedFromId;
    }

    public String getSharedBy() {
        return sharedBy;
    }

    public void setSharedBy(String sharedBy) {
        this.sharedBy = sharedBy;
    }

    public boolean isExternallyShareable() {
        return mExternallyShareable;
    }

    public void setExternallyShareable(boolean externallyShareable) {
        mExternallyShareable = externallyShareable;
    }

    /**
     * Creates a new model of the matching kind and copies id into its uuid, along with the name
     * and the fields that kind uses. userId, sharedBy, thumbnailUrl, lockVersion, writable and
     * savedFromId are not copied by any branch. A null type throws NullPointerException at the
     * switch.
     */
    public IContentElement toContentElement(ItemType type) {
        // Stays null for any type other than LINK, ARTICLE or DOCUMENT, because the switch has no
        // default branch.
        IContentElement contentElement = null;
        switch (type) {
            case LINK:
                LegacyLink link = new LegacyLink();
                link.setUuid(id);
                link.setName(name);
                link.setUrl(linkUrl);
                contentElement = link;
                break;
            case ARTICLE:
                LegacyArticle article = new LegacyArticle();
                article.setUuid(id);
                article.setName(name);
                article.setContentHtml(contentHtml);
                contentElement = article;
                break;
            // Only the document branch carries file type, upload status, file URL and the
            // externally-shareable flag.
            case DOCUMENT:
                LegacyDocument doc = new LegacyDocument();
                doc.setUuid(id);
                doc.setName(name);
                doc.setFileType(fileType);
                doc.setFileUploadStatus(fileUploadStatus);
                doc.setFileUrl(fileUrl);
                doc.setExternallyShareable(mExternallyShareable);
                contentElement = doc;
                break;
        }
        return contentElement;
    }
}
