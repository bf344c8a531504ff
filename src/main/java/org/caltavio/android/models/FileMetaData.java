/*
 * Holds a file's id, its item type and an optional display name; it is Serializable so it can be
 * passed in serialized form.
 */
package org.caltavio.android.models;

import java.io.Serializable;

public class FileMetaData implements Serializable {
    private ItemType mItemType;
    private String mId;
    private String mName;

    public FileMetaData(String id, ItemType itemType) {
        mId = id;
        mItemType = itemType;
    }

    /**
     * Name is optional: the two-argument constructor leaves it null until setName is called.
     */
    public FileMetaData(String id, ItemType itemType, String name) {
        this(id, itemType);
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public ItemType getItemType() {
        return mItemType;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }
}
