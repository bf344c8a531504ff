/*
 * Per-item result of a sync exchange. To the base fields it adds the outcome status, an optional
 * message, an update time and a deletion flag.
 */
package org.caltavio.android.models;

import com.google.gson.annotations.SerializedName;

public class SyncResponseItem extends SyncBaseItem {

    @SerializedName("status")
    private SyncStatus mStatus;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("updated_at")
    private Long updatedAt;

    @SerializedName("deleted")
    private boolean mRemoved;

    public SyncStatus getStatus() {
        return mStatus;
    }

    public void setStatus(SyncStatus status) {
        mStatus = status;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * Scales the stored value by 1000 on every read, so 1700 becomes 1700000; a missing value
     * reads as 0 instead of null. The setter stores its argument unscaled, so pass the same unit
     * the JSON uses.
     */
    public Long getUpdatedAt() {
        if (updatedAt != null) {
            return updatedAt * 1000L;
        }

        return 0L;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isRemoved() {
        return mRemoved;
    }

    public void setRemoved(boolean removed) {
        mRemoved = removed;
    }
}
