package org.caltavio.android.data.model;

import P2.c_2;

import j3.s_2;

/**
 * Device registration body with four string fields, each sent under its own key.
 */
public final class RegisterDeviceRequest {
    @c_2("user_agent")
    private final String userAgent;

    @c_2("device_id")
    private final String deviceId;

    @c_2("device_token")
    private final String deviceToken;

    @c_2("authenticity_token")
    private final String authenticityToken;

    /**
     * All four values are required. There are no defaults or overloads.
     */
    public RegisterDeviceRequest(String userAgent, String deviceId, String deviceToken, String authenticityToken) {
        s_2.f(userAgent, "userAgent");
        s_2.f(deviceId, "deviceId");
        s_2.f(deviceToken, "deviceToken");
        s_2.f(authenticityToken, "authenticityToken");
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

        // Fields are compared in declaration order, and the first mismatch returns false.
        if (!s_2.a(userAgent, other.userAgent)) {
            return false;
        }

        if (!s_2.a(deviceId, other.deviceId)) {
            return false;
        }

        if (!s_2.a(deviceToken, other.deviceToken)) {
            return false;
        }

        if (!s_2.a(authenticityToken, other.authenticityToken)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The hash folds the fields in equals order with multiplier 31. Reordering these lines
        // changes the hash values.
        int result = userAgent.hashCode();
        result = 31 * result + deviceId.hashCode();
        result = 31 * result + deviceToken.hashCode();
        result = 31 * result + authenticityToken.hashCode();
        return result;
    }

    @Override
    public String toString() {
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
