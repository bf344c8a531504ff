package org.caltavio.android.data.model;

import P2.c_2;

import j3.s_2;

/**
 * Response carrying one CSRF token under the key csrf_token.
 */
public final class CsrfTokenResponse {
    @c_2("csrf_token")
    private final String csrfToken;

    public final String getCsrfToken() {
        return csrfToken;
    }

    public CsrfTokenResponse(String csrfToken) {
        s_2.f(csrfToken, "csrfToken");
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

        if (!s_2.a(csrfToken, other.csrfToken)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Only csrfToken feeds the hash, matching equals, which compares only that field.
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
