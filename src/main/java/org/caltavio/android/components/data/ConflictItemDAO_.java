/*
 * Keeps one ConflictItemDAO per process, built from the application context. The superclass
 * constructor, and with it the legacy-conflict migration, therefore runs on the first getInstance_
 * call only.
 */
package org.caltavio.android.components.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class ConflictItemDAO_
        extends ConflictItemDAO
{

    private Context context_;
    private Object rootFragment_;

    private ConflictItemDAO_(Context context) {
        context_ = context;
    }

    private ConflictItemDAO_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ConflictItemDAO_ getInstance_(Context context) {
        if (instance_ == null) {
            // Suspends the current notifier while the instance is built and restores it
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ConflictItemDAO_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static ConflictItemDAO_ instance_;

    /**
     * Nothing is injected here; all setup happens in the superclass constructor.
     */
    private void init_() {
    }

}
