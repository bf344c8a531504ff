/*
 * Immutable Gson model for a response whose only field is the JSON string status; equality and
 * hashing depend on that string alone.
 */
package org.caltavio.android.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class SessionCookieResponse {
    @SerializedName("status")
    private final String status;

    public SessionCookieResponse(String status) {
        Intrinsics.checkNotNullParameter(status, "status");
        this.status = status;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof SessionCookieResponse)) {
            return false;
        }

        SessionCookieResponse other = (SessionCookieResponse) obj;

        // Two responses are equal exactly when their status strings are equal.
        if (!Intrinsics.areEqual(status, other.status)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Using the status hash alone keeps hashCode consistent with equals.
        int result = status.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SessionCookieResponse(status=" +
                status +
                ")";
    }
}
