/*
 * Upload state of a file with Gson wire names, plus a two-way mapping to the data layer's
 * BinaryUploadState.
 */
package org.caltavio.android.models;

import com.google.gson.annotations.SerializedName;

import org.caltavio.data.model.BinaryUploadState;

public enum FileUploadStatus {
    @SerializedName("deferred_upload")
    DEFERRED,
    @SerializedName("processing")
    PROCESSING,
    @SerializedName("finished")
    FINISHED,
    /**
     * Has no SerializedName, so Gson uses the constant name itself for this value.
     */
    UNRECOVERABLE_ERROR;

    /**
     * Null gives null. FAILED is the only state whose name changes, becoming UNRECOVERABLE_ERROR.
     */
    public static FileUploadStatus fromBinaryUploadState(BinaryUploadState state) {
        FileUploadStatus status = null;
        if (state != null) {
            switch (state) {
                case DEFERRED:
                    status = DEFERRED;
                    break;
                case PROCESSING:
                    status = PROCESSING;
                    break;
                case FINISHED:
                    status = FINISHED;
                    break;
                case FAILED:
                    status = UNRECOVERABLE_ERROR;
                    break;
            }
        }
        return status;
    }

    /**
     * Inverse of fromBinaryUploadState, so mapping one way and then back returns the starting
     * value for each of the four constants.
     */
    public BinaryUploadState toBinaryUploadState() {
        BinaryUploadState state = null;
        switch (this) {
            case DEFERRED:
                state = BinaryUploadState.DEFERRED;
                break;
            case PROCESSING:
                state = BinaryUploadState.PROCESSING;
                break;
            case FINISHED:
                state = BinaryUploadState.FINISHED;
                break;
            case UNRECOVERABLE_ERROR:
                state = BinaryUploadState.FAILED;
                break;
        }
        return state;
    }
}
