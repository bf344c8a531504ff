/*
 * Supplies one ContentElementContext per process, built from the application context. init_ calls
 * init, so the stack exists before the instance is first returned.
 */
package org.caltavio.android.components.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentElementContext_ extends ContentElementContext {

    private Context context_;
    private Object rootFragment_;

    private ContentElementContext_(Context context) {
        this.context_ = context;
    }

    private ContentElementContext_(Context context, Object rootFragment) {
        this.context_ = context;
        this.rootFragment_ = rootFragment;
    }

    /**
     * The first call creates and sets up the instance; later calls return it whatever context they
     * pass.
     */
    public static ContentElementContext_ getInstance_(Context context) {
        if (instance_ == null) {
            // Suspends the current notifier while the instance is built and restores it
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ContentElementContext_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static ContentElementContext_ instance_;

    /**
     * Without this call, every method except clear would find the stack unset.
     */
    private void init_() {
        init();
    }

}
