/*
 * Process-wide singleton of SocketAPI. The first getInstance_ call builds it on the application
 * context, wires in the Caltavio app and API instances, and runs init to read the socket URL.
 * Later calls return that same object whatever context they pass.
 */
package org.caltavio.android.components.socket;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.controllers.Caltavio_;

public final class SocketAPI_
    extends SocketAPI
{

    private Context context_;
    private Object rootFragment_;

    private static SocketAPI_ instance_;

    private SocketAPI_(Context context) {
        context_ = context;
    }

    private SocketAPI_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static SocketAPI_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared while the instance is built and restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is used, so the singleton does not hold on to the caller's
            // context.
            instance_ = new SocketAPI_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mAPP = Caltavio_.getInstance();
        mAPI = DefaultCaltavioAPI_.getInstance_(context_);
        mContext = context_;
        init();
    }

}
