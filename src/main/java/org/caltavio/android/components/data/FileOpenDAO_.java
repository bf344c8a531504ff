/*
 * Keeps one FileOpenDAO_ in a static field, created lazily with the application context on the
 * first getInstance_ call, which is also when the parent constructor runs the migration.
 */
package org.caltavio.android.components.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class FileOpenDAO_
    extends FileOpenDAO
{

    private Context context_;
    private Object rootFragment_;
    private static FileOpenDAO_ instance_;

    private FileOpenDAO_(Context context) {
        context_ = context;
    }

    private FileOpenDAO_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static FileOpenDAO_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active notifier is swapped out for construction and restored afterwards, so
            // building the bean is not tied to a screen being set up at the time.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FileOpenDAO_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
