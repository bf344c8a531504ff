/*
 * Keeps one shared PendingSyncItemDAO_ in a static field. The first getInstance_ builds it with
 * the application context, so later calls with any context return that same object. The migration
 * in the parent constructor therefore runs once through this path.
 */
package org.caltavio.android.components.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class PendingSyncItemDAO_
    extends PendingSyncItemDAO {

    private Context context_;

    private static PendingSyncItemDAO_ instance_;

    private Object rootFragment_;

    private PendingSyncItemDAO_(Context context) {
        super();
        context_ = context;
    }

    private PendingSyncItemDAO_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static PendingSyncItemDAO_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is replaced with null while the object is built and init_ runs,
            // and the previous one is put back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PendingSyncItemDAO_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
