/*
 * Immutable Gson request body that sends four required strings under the JSON keys user_agent,
 * device_id, device_token and authenticity_token. A null argument makes construction throw, and no
 * field changes afterwards. equals, hashCode and toString all use the four fields in declaration
 * order, which keeps equal objects hashing alike.
 */
package org.caltavio.android.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class RegisterDeviceRequest {
    @SerializedName("user_agent")
    private final String userAgent;

    @SerializedName("device_id")
    private final String deviceId;

    @SerializedName("device_token")
    private final String deviceToken;

    @SerializedName("authenticity_token")
    private final String authenticityToken;

    public RegisterDeviceRequest(String userAgent, String deviceId, String deviceToken, String authenticityToken) {
        // The null checks run before any assignment, so a failed call leaves no half-built object
        // behind.
        Intrinsics.checkNotNullParameter(userAgent, "userAgent");
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        Intrinsics.checkNotNullParameter(deviceToken, "deviceToken");
        Intrinsics.checkNotNullParameter(authenticityToken, "authenticityToken");
        this.userAgent = userAgent;
        this.deviceId = deviceId;
        this.deviceToken = deviceToken;
        this.authenticityToken = authenticityToken;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof RegisterDeviceRequest)) {
            return false;
        }

        RegisterDeviceRequest other = (RegisterDeviceRequest) obj;

        // Each field is compared with areEqual in turn, and the method returns false at the first
        // difference.
        if (!Intrinsics.areEqual(userAgent, other.userAgent)) {
            return false;
        }

        if (!Intrinsics.areEqual(deviceId, other.deviceId)) {
            return false;
        }

        if (!Intrinsics.areEqual(deviceToken, other.deviceToken)) {
            return false;
        }

        if (!Intrinsics.areEqual(authenticityToken, other.authenticityToken)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Fold example: with field hashes 1, 2, 3 and 4 the result is ((1*31 + 2)*31 + 3)*31 + 4 =
        // 31810.
        int result = userAgent.hashCode();
        result = 31 * result + deviceId.hashCode();
        result = 31 * result + deviceToken.hashCode();
        result = 31 * result + authenticityToken.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The text form prints every field with its name, in declaration order.
        return "RegisterDeviceRequest(userAgent=" +
                userAgent +
                ", deviceId=" +
                deviceId +
                ", deviceToken=" +
                deviceToken +
                ", authenticityToken=" +
                authenticityToken +
                ")";
    }
}
