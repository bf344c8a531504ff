/*
 * JSON listener that only logs each parsed payload at debug level. Subclasses call super.onJSON to
 * keep that log line.
 */
package org.caltavio.android.components.socket;

import android.util.Log;

import org.json.JSONObject;

public class DefaultJSONEmitterListener extends AbstractJSONEmitterListener {
    private static final String TAG = DefaultJSONEmitterListener.class.getSimpleName();

    @Override
    public void onJSON(JSONObject data) {
        Log.d(TAG, data.toString());
    }
}
