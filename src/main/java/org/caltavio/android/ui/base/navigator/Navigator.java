package org.caltavio.android.ui.base.navigator;

import android.content.Intent;

/**
 * Starts screens on behalf of a view, so views and view holders never hold the activity
 * themselves.
 */
public interface Navigator {

    void startActivity(Intent intent);

    /**
     * Starts the activity, then runs the given enter and exit animations (anim resource ids).
     */
    void startActivity(Intent intent, int enterAnim, int exitAnim);

    void finishActivity();
}
