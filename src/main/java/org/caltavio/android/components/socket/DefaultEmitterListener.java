/*
 * Base socket.io listener that only logs each event's arguments at debug level. Subclasses call
 * super.call to keep that logging.
 */
package org.caltavio.android.components.socket;

import android.util.Log;

import io.socket.emitter.Emitter;

import java.util.Arrays;

public class DefaultEmitterListener implements Emitter.Listener {
    private static final String TAG = DefaultEmitterListener.class.getSimpleName();

    @Override
    public void call(Object... args) {
        Log.d(TAG, "socket " + Arrays.deepToString(args));
    }
}
