/*
 * Immutable Gson model whose only field is the token read from the JSON key csrf_token; equality,
 * hash and text form all depend on that one string.
 */
package org.caltavio.android.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class CsrfTokenResponse {
    @SerializedName("csrf_token")
    private final String csrfToken;

    public final String getCsrfToken() {
        return csrfToken;
    }

    public CsrfTokenResponse(String csrfToken) {
        // A null token is rejected here, so every instance built through this constructor holds a
        // non-null string.
        Intrinsics.checkNotNullParameter(csrfToken, "csrfToken");
        this.csrfToken = csrfToken;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof CsrfTokenResponse)) {
            return false;
        }

        CsrfTokenResponse other = (CsrfTokenResponse) obj;

        if (!Intrinsics.areEqual(csrfToken, other.csrfToken)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The hash is just the token's hash, which matches equals comparing only that field.
        int result = csrfToken.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "CsrfTokenResponse(csrfToken=" +
                csrfToken +
                ")";
    }
}
