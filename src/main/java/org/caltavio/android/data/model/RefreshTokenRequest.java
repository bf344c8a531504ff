package org.caltavio.android.data.model;

import P2.c_2;

import j3.s_2;

/**
 * Refresh request body with four string fields, each sent under its own key.
 */
public final class RefreshTokenRequest {
    @c_2("grant_type")
    private final String grantType;

    @c_2("client_id")
    private final String clientId;

    @c_2("client_secret")
    private final String clientSecret;

    @c_2("refresh_token")
    private final String refreshToken;

    /**
     * All four values are required. There are no defaults or overloads.
     */
    public RefreshTokenRequest(String grantType, String clientId, String clientSecret, String refreshToken) {
        s_2.f(grantType, "grantType");
        s_2.f(clientId, "clientId");
        s_2.f(clientSecret, "clientSecret");
        s_2.f(refreshToken, "refreshToken");
        this.grantType = grantType;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.refreshToken = refreshToken;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof RefreshTokenRequest)) {
            return false;
        }

        RefreshTokenRequest other = (RefreshTokenRequest) obj;

        // Fields are compared in declaration order, and the first mismatch returns false.
        if (!s_2.a(grantType, other.grantType)) {
            return false;
        }

        if (!s_2.a(clientId, other.clientId)) {
            return false;
        }

        if (!s_2.a(clientSecret, other.clientSecret)) {
            return false;
        }

        if (!s_2.a(refreshToken, other.refreshToken)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The hash folds the fields in equals order with multiplier 31. Reordering these lines
        // changes the hash values.
        int result = grantType.hashCode();
        result = 31 * result + clientId.hashCode();
        result = 31 * result + clientSecret.hashCode();
        result = 31 * result + refreshToken.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "RefreshTokenRequest(grantType=" +
                grantType +
                ", clientId=" +
                clientId +
                ", clientSecret=" +
                clientSecret +
                ", refreshToken=" +
                refreshToken +
                ")";
    }
}
