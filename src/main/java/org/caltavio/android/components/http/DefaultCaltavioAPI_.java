/*
 * Provides one shared DefaultCaltavioAPI for the whole process: getInstance_ builds it once with
 * the application context, and init_ hands it the application object and that context before the
 * API's own init() runs.
 */
package org.caltavio.android.components.http;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.caltavio.android.controllers.Caltavio_;

public final class DefaultCaltavioAPI_
    extends DefaultCaltavioAPI
{

    private Context context_;
    private Object rootFragment_;

    /**
     * Set by the first getInstance_ call and then returned to every caller for as long as the
     * process lives.
     */
    private static DefaultCaltavioAPI_ instance_;

    private DefaultCaltavioAPI_(Context context) {
        context_ = context;
    }

    private DefaultCaltavioAPI_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * The first call builds the shared instance with the application context. Later calls return
     * it and ignore their context.
     */
    public static DefaultCaltavioAPI_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view notifier is set aside while the instance is built and put back
            // afterwards, so the caller's notifier is left as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DefaultCaltavioAPI_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // These two fields are assigned first, so they are already set when init() runs.
        mAPP = Caltavio_.getInstance();
        mContext = context_;
        init();
    }

}
