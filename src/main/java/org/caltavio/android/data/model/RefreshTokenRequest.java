/*
 * Immutable request body for a token refresh, written by Gson under the JSON keys grant_type,
 * client_id, client_secret and refresh_token. All four strings are required at construction and
 * never change afterwards. equals and hashCode walk the same four fields in the same order, so
 * equal requests always produce equal hashes.
 */
package org.caltavio.android.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class RefreshTokenRequest {
    @SerializedName("grant_type")
    private final String grantType;

    @SerializedName("client_id")
    private final String clientId;

    @SerializedName("client_secret")
    private final String clientSecret;

    @SerializedName("refresh_token")
    private final String refreshToken;

    public RefreshTokenRequest(String grantType, String clientId, String clientSecret, String refreshToken) {
        // Every argument is checked before any field is assigned, so a null makes the call throw
        // before a partly filled object exists.
        Intrinsics.checkNotNullParameter(grantType, "grantType");
        Intrinsics.checkNotNullParameter(clientId, "clientId");
        Intrinsics.checkNotNullParameter(clientSecret, "clientSecret");
        Intrinsics.checkNotNullParameter(refreshToken, "refreshToken");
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

        // Fields are compared in declaration order and the first mismatch returns false; areEqual
        // also treats two nulls as equal.
        if (!Intrinsics.areEqual(grantType, other.grantType)) {
            return false;
        }

        if (!Intrinsics.areEqual(clientId, other.clientId)) {
            return false;
        }

        if (!Intrinsics.areEqual(clientSecret, other.clientSecret)) {
            return false;
        }

        if (!Intrinsics.areEqual(refreshToken, other.refreshToken)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = grantType.hashCode();
        // Standard 31-multiplier fold. With field hashes a, b, c and d, the result is ((a*31 +
        // b)*31 + c)*31 + d, wrapping silently on int overflow.
        result = 31 * result + clientId.hashCode();
        result = 31 * result + clientSecret.hashCode();
        result = 31 * result + refreshToken.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The text form lists every field in declaration order, each with its name.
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
