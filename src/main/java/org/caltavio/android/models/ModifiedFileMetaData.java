package org.caltavio.android.models;

/**
 * A file picked or unpicked in a selection screen, with the change it stands for.
 */
public class ModifiedFileMetaData extends FileMetaData {
    private boolean mAdded;
    private boolean mRemoved;
    private boolean mNew = true;

    public ModifiedFileMetaData(String id, ItemType itemType, String name) {
        super(id, itemType, name);
    }

    public boolean isAdded() {
        return mAdded;
    }

    public void setAdded(boolean added) {
        mAdded = added;
    }

    public boolean isRemoved() {
        return mRemoved;
    }

    public void setRemoved(boolean removed) {
        mRemoved = removed;
    }

    public boolean isNew() {
        return mNew;
    }

    public void setNew(boolean isNew) {
        mNew = isNew;
    }
}
