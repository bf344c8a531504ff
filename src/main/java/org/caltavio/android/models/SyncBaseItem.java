/*
 * Common fields of one entry in the sync JSON: the item id, its version, its item type and an
 * attributes object. SyncActionItem extends it with an action, and SyncResponseItem extends it
 * with a server status and related fields.
 */
package org.caltavio.android.models;

import com.google.gson.annotations.SerializedName;

public class SyncBaseItem {
    @SerializedName("id")
    private String mID;

    /**
     * A boxed Long, so an absent version stays null rather than becoming zero.
     */
    @SerializedName("version")
    private Long mVersion;

    @SerializedName("type")
    private ItemType mType;

    @SerializedName("attributes")
    private Attributes mAttributes;

    public String getID() {
        return mID;
    }

    public void setID(String id) {
        mID = id;
    }

    public Long getVersion() {
        return mVersion;
    }

    public void setVersion(Long version) {
        mVersion = version;
    }

    public ItemType getType() {
        return mType;
    }

    public void setType(ItemType type) {
        mType = type;
    }

    public Attributes getAttributes() {
        return mAttributes;
    }

    public void setAttributes(Attributes attributes) {
        mAttributes = attributes;
    }
}
