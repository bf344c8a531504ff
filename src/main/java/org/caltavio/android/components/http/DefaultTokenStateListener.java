/*
 * Logs token expiry, refresh and invalidation under a chosen tag, and changes no state.
 */
package org.caltavio.android.components.http;

import android.util.Log;

import org.caltavio.android.interfaces.OnTokenStateListener;
import org.caltavio.android.models.Token;

/**
 * Logs each token outcome under its tag. What happens to the session is decided by the API.
 */
public class DefaultTokenStateListener implements OnTokenStateListener {
    private static final String TAG = DefaultTokenStateListener.class.getSimpleName();

    private final String mTag;

    /**
     * Without an argument, the tag is the class's simple name.
     */
    public DefaultTokenStateListener() {
        this(TAG);
    }

    public DefaultTokenStateListener(String tag) {
        mTag = tag;
    }

    @Override
    public void onTokenExpired(Token token) {
        Log.w(mTag, "token expired and could not be refreshed");
    }

    @Override
    public void onTokenRefreshed(Token newToken) {
        Log.d(mTag, "token refreshed");
    }

    @Override
    public void onTokenInvalid(Token token) {
        Log.w(mTag, "token invalid");
    }
}
