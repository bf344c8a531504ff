/*
 * Implements Navigator by forwarding each call to the one activity given at construction, which it
 * keeps for its own lifetime.
 */
package org.caltavio.android.ui.base.navigator;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Navigator backed by one activity.
 */
public class ActivityNavigator implements Navigator {

    private final AppCompatActivity mActivity;

    public ActivityNavigator(AppCompatActivity activity) {
        mActivity = activity;
    }

    @Override
    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, int enterAnim, int exitAnim) {
        mActivity.startActivity(intent);
        // Called right after startActivity, so the given animations apply to that transition.
        mActivity.overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void finishActivity() {
        mActivity.finish();
    }
}
