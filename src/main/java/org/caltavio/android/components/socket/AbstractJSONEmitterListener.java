/*
 * Turns a socket.io event payload into a JSONObject and passes it to onJSON, after the parent
 * listener has logged the raw arguments. Only a single-argument payload is parsed. A null array or
 * any other length is logged as a warning and dropped, and so is text that fails to parse.
 */
package org.caltavio.android.components.socket;

import android.util.Log;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractJSONEmitterListener extends DefaultEmitterListener {

    private static final String TAG = AbstractJSONEmitterListener.class.getSimpleName();

    @Override
    public void call(Object... args) {
        super.call(args);
        if (args != null) {
            if (args.length == 1) {
                try {
                    // toString lets a payload that arrives either as a JSONObject or as JSON text
                    // parse the same way.
                    JSONObject data = new JSONObject(args[0].toString());
                    onJSON(data);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            } else {
                Log.w(TAG, "received socket data array with length " + args.length + " " + Arrays.deepToString(args));
            }
        } else {
            Log.w(TAG, "received null socket data");
        }
    }

    protected abstract void onJSON(JSONObject data);
}
