/*
 * Outcome of syncing one item, mapped from the lower-case status strings in the sync response
 * JSON.
 */
package org.caltavio.android.models;

import com.google.gson.annotations.SerializedName;

public enum SyncStatus {
    @SerializedName("ok")
    OK,

    @SerializedName("conflict")
    CONFLICT,

    @SerializedName("error")
    ERROR,

    @SerializedName("invalid")
    INVALID
}
