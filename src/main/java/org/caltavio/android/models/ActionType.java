/*
 * Sync action kinds in three encodings: the enum constants, lowercase JSON strings set through
 * Gson annotations, and the sync module's SyncActionType. Converters are provided in both
 * directions.
 */
package org.caltavio.android.models;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import org.caltavio.data.model.SyncActionType;

public enum ActionType {

    @SerializedName("create")
    CREATE,
    @SerializedName("update")
    UPDATE,
    @SerializedName("delete")
    DELETE,
    /**
     * Serialized as unchanged rather than under its constant name.
     */
    @SerializedName("unchanged")
    NO_MODIFY;

    public String getJSONString() {
        String jsonString = name().toLowerCase(Locale.ROOT);
        if (this == ActionType.NO_MODIFY) {
            jsonString = "unchanged";
        }
        return jsonString;
    }

    /**
     * Convert the type to the equivalent type defined in the sync module.
     *
     * @return The equivalent type.
     */
    public SyncActionType toSyncActionType() {
        switch (this) {
            case CREATE:
                return SyncActionType.CREATE;
            case UPDATE:
                return SyncActionType.UPDATE;
            case DELETE:
                return SyncActionType.DELETE;
            case NO_MODIFY:
                return SyncActionType.DO_NOT_MODIFY;
            // The four cases cover every constant, so this is reached only if a constant is added
            // without a matching case.
            default:
                throw new IllegalArgumentException("Unsupported type:" + this);
        }
    }

    /**
     * Converts a {@link SyncActionType} to this type.
     *
     * @param type The type to convert.
     * @return The converted type.
     */
    public static ActionType fromSyncActionType(@NonNull SyncActionType type) {
        switch (type) {
            case CREATE:
                return CREATE;
            case UPDATE:
                return UPDATE;
            case DELETE:
                return DELETE;
            case DO_NOT_MODIFY:
                return NO_MODIFY;
            // Any SyncActionType constant without a case above ends here as an
            // IllegalArgumentException. A null argument throws NullPointerException at the switch
            // instead.
            default:
                throw new IllegalArgumentException("Unsupported action type: " + type);
        }
    }
}
