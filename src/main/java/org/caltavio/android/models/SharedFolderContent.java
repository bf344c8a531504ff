/*
 * Describes one item inside a shared folder as received in JSON, and converts it for display.
 * toContentElement builds an article, document or link element marked as shared. toMRVItem builds
 * an MRVItem from the same type, id, name and thumbnail. The accessors only read and write the
 * deserialized fields.
 */
package org.caltavio.android.models;

import com.google.gson.annotations.SerializedName;

import org.caltavio.android.interfaces.IContentElement;

public class SharedFolderContent {
    @SerializedName("type")
    private ItemType mItemType;

    @SerializedName("id")
    private String mId;

    @SerializedName("shared_by_user_id")
    private String mSharedByUserId;

    @SerializedName("name")
    private String mName;

    @SerializedName("thumbnail_url")
    private String mThumbnailUrl;

    public ItemType getItemType() {
        return mItemType;
    }

    public void setItemType(ItemType itemType) {
        mItemType = itemType;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getSharedByUserId() {
        return mSharedByUserId;
    }

    public void setSharedByUserId(String sharedByUserId) {
        mSharedByUserId = sharedByUserId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
    }

    /**
     * Returns null when the item type is null or is not an article, document or link, so folders
     * are not converted here. Only documents get the thumbnail, and every element that is built is
     * flagged as shared.
     */
    public IContentElement toContentElement() {
        IContentElement element = null;

        if (mItemType != null) {
            switch (mItemType) {
                case ARTICLE:
                    element = new LegacyArticle();
                    break;

                case DOCUMENT:
                    LegacyDocument document = new LegacyDocument();
                    element = document;
                    document.setThumbnailUrl(mThumbnailUrl);
                    break;

                case LINK:
                    element = new LegacyLink();
                    break;

                default:
                    break;
            }

            if (element != null) {
                element.setUuid(mId);
                element.setName(mName);
                element.setShared(true);
            }
        }

        return element;
    }

    /**
     * Builds an item for any type, including null, and leaves the type conversion to
     * MRVItemType.fromContentElementItemType. sharedByUserId is not carried over.
     */
    public MRVItem toMRVItem() {
        MRVItem mrvItem = new MRVItem();
        mrvItem.type = MRVItem.MRVItemType.fromContentElementItemType(mItemType);
        mrvItem.thumbnailUrl = mThumbnailUrl;
        mrvItem.text = mName;
        mrvItem.uuid = mId;
        return mrvItem;
    }
}
