/*
 * Supplies the one shared SyncProfiler, created lazily on the application context; nothing is
 * injected, so init_ is empty.
 */
package org.caltavio.android.components.sync;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SyncProfiler_
    extends SyncProfiler
{

    private Context context_;
    private Object rootFragment_;

    private static SyncProfiler_ instance_;

    private SyncProfiler_(Context context) {
        context_ = context;
    }

    private SyncProfiler_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Every call after the first returns the same instance, so all callers record into the same
     * timestamp fields.
     */
    public static SyncProfiler_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SyncProfiler_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
