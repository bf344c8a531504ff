/*
 * Keeps one FolderContentDAO_ per process, built lazily with the application context. Its init_
 * wires in the FolderDAO_ singleton after the parent constructor has run the migration.
 */
package org.caltavio.android.components.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class FolderContentDAO_
    extends FolderContentDAO
{

    private Context context_;
    private Object rootFragment_;
    private static FolderContentDAO_ instance_;

    private FolderContentDAO_(Context context) {
        context_ = context;
    }

    private FolderContentDAO_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static FolderContentDAO_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FolderContentDAO_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Set only here, after construction, so the FolderDAO_ singleton is created on first use
        // of this DAO.
        mFolderDAO = FolderDAO_.getInstance_(context_);
    }

}
