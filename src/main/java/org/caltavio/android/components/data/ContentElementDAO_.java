/*
 * Provides one process-wide ContentElementDAO, created on first request and bound to the
 * application context. The migration in the parent constructor therefore runs once per process
 * through this path. The view-change notifier is cleared while the object is built and restored
 * afterwards.
 */
package org.caltavio.android.components.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class ContentElementDAO_
    extends ContentElementDAO
{


    private Context context;
    private Object rootFragment;
    private static ContentElementDAO_ instance_;

    private ContentElementDAO_(Context context) {
        this.context = context;
    }

    private ContentElementDAO_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
    }

    public static ContentElementDAO_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored rather than the caller's, so the long-lived
            // instance keeps no reference to a shorter-lived context.
            instance_ = new ContentElementDAO_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
