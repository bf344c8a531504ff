/*
 * Passed to refreshSessionToken; reports an expired token, a refreshed one (with the new token) or
 * an invalid one.
 */
package org.caltavio.android.interfaces;

import org.caltavio.android.models.Token;

public interface OnTokenStateListener {
    void onTokenExpired(Token token);

    void onTokenRefreshed(Token newToken);

    void onTokenInvalid(Token token);
}
