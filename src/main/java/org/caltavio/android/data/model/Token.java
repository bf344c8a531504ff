/*
 * Immutable Gson model of an issued token: the access and refresh strings, a type string, and
 * three long timing fields. Only the two token strings have getters. A second constructor takes a
 * defaults mask, so a caller can omit expiresAt and have it computed from createdAt and expiresIn.
 */
package org.caltavio.android.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Token {
    @SerializedName("access_token")
    private final String accessToken;

    @SerializedName("refresh_token")
    private final String refreshToken;

    @SerializedName("token_type")
    private final String tokenType;

    @SerializedName("expires_in")
    private final long expiresIn;

    @SerializedName("created_at")
    private final long createdAt;

    @SerializedName("expires_at")
    private final long expiresAt;

    /**
     * The access token string, as given at construction or read from access_token.
     */
    public final String getAccessToken() {
        return accessToken;
    }

    public final String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Only the three strings are checked for null; the long fields have no range check, so zero or
     * negative values are kept as given.
     */
    public Token(String accessToken, String refreshToken, String tokenType, long expiresIn, long createdAt, long expiresAt) {
        Intrinsics.checkNotNullParameter(accessToken, "accessToken");
        Intrinsics.checkNotNullParameter(refreshToken, "refreshToken");
        Intrinsics.checkNotNullParameter(tokenType, "tokenType");
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.tokenType = tokenType;
        this.expiresIn = expiresIn;
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
    }

    // When bit 0x20 of the mask is set, expiresAt is derived from createdAt plus expiresIn seconds.
    public Token(String accessToken, String refreshToken, String tokenType, long expiresIn, long createdAt, long expiresAt, int defaultsMask, DefaultConstructorMarker marker) {
        // Example: with expiresIn 3600 and createdAt 1,000,000, the bit yields expiresAt =
        // 1,000,000 + 3,600,000 = 4,600,000, so createdAt is taken to be in milliseconds. When the
        // bit is clear, the passed expiresAt is used unchanged. No other mask bit is read, and the
        // marker is unused.
        this(accessToken, refreshToken, tokenType, expiresIn, createdAt, (defaultsMask & 32) != 0 ? createdAt + (expiresIn * 1000) : expiresAt);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Token)) {
            return false;
        }

        Token other = (Token) obj;

        if (!Intrinsics.areEqual(accessToken, other.accessToken)) {
            return false;
        }

        if (!Intrinsics.areEqual(refreshToken, other.refreshToken)) {
            return false;
        }

        if (!Intrinsics.areEqual(tokenType, other.tokenType)) {
            return false;
        }

        // The long fields are compared by value, after the three strings.
        if (expiresIn != other.expiresIn) {
            return false;
        }

        if (createdAt != other.createdAt) {
            return false;
        }

        if (expiresAt != other.expiresAt) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = accessToken.hashCode();
        result = 31 * result + refreshToken.hashCode();
        result = 31 * result + tokenType.hashCode();
        // Long.hashCode folds the high and low 32 bits together, so large timestamps still affect
        // the result.
        result = 31 * result + Long.hashCode(expiresIn);
        result = 31 * result + Long.hashCode(createdAt);
        result = 31 * result + Long.hashCode(expiresAt);
        return result;
    }

    @Override
    public String toString() {
        return "Token(accessToken=" + accessToken + ", refreshToken=" + refreshToken + ", tokenType=" + tokenType + ", expiresIn=" + expiresIn + ", createdAt=" + createdAt + ", expiresAt=" + expiresAt + ")";
    }
}
