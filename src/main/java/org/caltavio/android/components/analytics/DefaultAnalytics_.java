/*
 * Lazily builds one process-wide DefaultAnalytics_ bound to the application context, then returns
 * that same instance on every later call, whatever context is passed.
 */
package org.caltavio.android.components.analytics;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.caltavio.android.controllers.Caltavio_;

public final class DefaultAnalytics_
    extends DefaultAnalytics
{

    private Context context;
    private Object rootFragment;

    private static DefaultAnalytics_ instance;

    private DefaultAnalytics_(Context context) {
        this.context = context;
    }

    private DefaultAnalytics_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
    }

    public static DefaultAnalytics_ getInstance_(Context context) {
        if (instance == null) {
            // The current view-change notifier is set to null while the bean is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new DefaultAnalytics_(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init_() {
        // mAPP comes from Caltavio_, not from the context passed in.
        mAPP = Caltavio_.getInstance();
    }

}
