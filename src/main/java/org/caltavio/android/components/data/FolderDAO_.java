/*
 * Keeps one FolderDAO_ per process in a static field, built lazily with the application context.
 * Its init_ injects the ContentElementDAO_ singleton that every read depends on.
 */
package org.caltavio.android.components.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class FolderDAO_
    extends FolderDAO
{

    private Context context_;
    private Object rootFragment_;
    private static FolderDAO_ instance_;

    private FolderDAO_(Context context) {
        context_ = context;
    }

    private FolderDAO_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static FolderDAO_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FolderDAO_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Must run before any read, since count, findAll and the find methods call
        // mContentElementDAO.
        mContentElementDAO = ContentElementDAO_.getInstance_(context_);
    }

}
