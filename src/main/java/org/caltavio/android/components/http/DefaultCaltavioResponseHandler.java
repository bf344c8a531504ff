package org.caltavio.android.components.http;

import android.util.Log;

import org.json.JSONObject;
import org.caltavio.android.interfaces.ICaltavioResponseHandler;

/**
 * Logs the outcome of a request under its tag. Subclasses override what they need and call super.
 */
public class DefaultCaltavioResponseHandler implements ICaltavioResponseHandler {
    private static final String TAG = DefaultCaltavioResponseHandler.class.getSimpleName();

    private final String mTag;

    public DefaultCaltavioResponseHandler() {
        this(TAG);
    }

    public DefaultCaltavioResponseHandler(String tag) {
        mTag = tag;
    }

    @Override
    public void onSuccess(JSONObject response) {
        Log.d(mTag, "request succeeded: " + response);
    }

    /**
     * errors may be null, e.g. when no connection could be made.
     */
    @Override
    public void onError(int serverCode, JSONObject errors) {
        Log.w(mTag, "request failed (" + serverCode + "): " + errors);
    }
}
