package org.caltavio.android.data.model;

import P2.c_2;

import j3.s_2;

/**
 * Response with one status string under the key status.
 */
public final class SessionCookieResponse {
    @c_2("status")
    private final String status;

    public SessionCookieResponse(String status) {
        s_2.f(status, "status");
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

        if (!s_2.a(status, other.status)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Only status feeds the hash, matching equals, which compares only that field.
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
