/*
 * Gson-mapped attribute set of an item, covering text, file, link, folder-relationship and sharing
 * fields. Boxed Long and Boolean fields let a missing JSON key stay null. The getters pass that
 * null through, except getClientCreatedAt, which turns it into 0. The creation time is also the
 * only field whose getter changes the stored value: it multiplies by 1000.
 */
package org.caltavio.android.models;

import com.google.gson.annotations.SerializedName;

public class Attributes {

    @SerializedName("name")
    private String mName;

    @SerializedName("content_html")
    private String mContentHtml;

    @SerializedName("file_upload_status")
    private FileUploadStatus mFileUploadStatus;

    @SerializedName("deferred_upload_url")
    private String mDeferredUploadUrl;

    @SerializedName("file_type")
    private DocumentFileType mFileType;

    @SerializedName("file_url")
    private String mFileUrl;

    @SerializedName("thumbnail_url")
    private String mThumbnailUrl;

    @SerializedName("url")
    private String mUrl;

    /**
     * Kept exactly as delivered in the JSON; only the getter applies the factor of 1000.
     */
    @SerializedName("client_created_at")
    private Long mClientCreatedAt;

    /**
     * Folder relation ids; the child content id is paired with its ItemType in mChildContentType.
     */
    @SerializedName("parent_folder_id")
    private String mParentFolderId;

    @SerializedName("child_folder_id")
    private String mChildFolderId;

    @SerializedName("child_content_id")
    private String mChildContentId;

    @SerializedName("child_content_type")
    private ItemType mChildContentType;

    /**
     * A primitive int, so an absent ordinal reads as 0, unlike the nullable Boolean and Long
     * fields.
     */
    @SerializedName("ordinal")
    private int mOrdinal;

    /**
     * A boxed Boolean, so null means the key was absent, which is distinct from false; the getter
     * returns it unchanged.
     */
    @SerializedName("shareable_externally")
    private Boolean externallyShareable;

    /**
     * isShared returns this Boolean as it is, so unboxing it straight into a condition throws
     * NullPointerException when the key was missing.
     */
    @SerializedName("shared")
    private Boolean mShared;

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getContentHtml() {
        return mContentHtml;
    }

    public void setContentHtml(String mContentHtml) {
        this.mContentHtml = mContentHtml;
    }

    public FileUploadStatus getFileUploadStatus() {
        return mFileUploadStatus;
    }

    public void setFileUploadStatus(FileUploadStatus mFileUploadStatus) {
        this.mFileUploadStatus = mFileUploadStatus;
    }

    public String getDeferredUploadUrl() {
        return mDeferredUploadUrl;
    }

    public void setDeferredUploadUrl(String mDeferredUploadUrl) {
        this.mDeferredUploadUrl = mDeferredUploadUrl;
    }

    public DocumentFileType getFileType() {
        return mFileType;
    }

    public void setFileType(DocumentFileType mFileType) {
        this.mFileType = mFileType;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public void setFileUrl(String mFileUrl) {
        this.mFileUrl = mFileUrl;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String mThumbnailUrl) {
        this.mThumbnailUrl = mThumbnailUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public Long getClientCreatedAt() {
        // Null gives 0; otherwise it returns the stored value times 1000 in long arithmetic, e.g.
        // 42 returns 42000. The int 0 is widened to long and the result is boxed, so the returned
        // Long is never null.
        return (mClientCreatedAt != null ? mClientCreatedAt * 1000 : 0);
    }

    /**
     * Stores the value unscaled, so passing in a getClientCreatedAt result would be multiplied by
     * 1000 again on the next read.
     */
    public void setClientCreatedAt(Long mClientUpdatedAt) {
        this.mClientCreatedAt = mClientUpdatedAt;
    }

    public String getParentFolderId() {
        return mParentFolderId;
    }

    public void setParentFolderId(String parentFolderId) {
        mParentFolderId = parentFolderId;
    }

    public String getChildFolderId() {
        return mChildFolderId;
    }

    public void setChildFolderId(String childFolderId) {
        mChildFolderId = childFolderId;
    }

    public String getChildContentId() {
        return mChildContentId;
    }

    public void setChildContentId(String childContentId) {
        mChildContentId = childContentId;
    }

    public ItemType getChildContentType() {
        return mChildContentType;
    }

    public void setChildContentType(ItemType childContentType) {
        mChildContentType = childContentType;
    }

    public int getOrdinal() {
        return mOrdinal;
    }

    public void setOrdinal(int ordinal) {
        mOrdinal = ordinal;
    }

    public Boolean getExternallyShareable() {
        return externallyShareable;
    }

    public void setExternallyShareable(Boolean externallyShareable) {
        this.externallyShareable = externallyShareable;
    }

    public Boolean isShared() {
        return mShared;
    }

    public void setShared(Boolean mShared) {
        this.mShared = mShared;
    }
}
