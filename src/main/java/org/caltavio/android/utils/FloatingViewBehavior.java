/*
 * A CoordinatorLayout behavior that lifts a LinearLayout to stay above a Snackbar while it moves,
 * and resets it when the Snackbar is removed.
 */
package org.caltavio.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public class FloatingViewBehavior extends CoordinatorLayout.Behavior<LinearLayout> {

    private float mLastTranslationY = 0;

    public FloatingViewBehavior(Context context, AttributeSet attrs) { }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayout child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout child, View dependency) {
        return shiftChildDown(dependency, child);
    }

    private boolean shiftChildDown(View dependency, LinearLayout child) {
        // transY is min(0, translationY − height). For example, a 48-px Snackbar gives 0 at
        // translation 48 and −48 at translation 0.
        float transY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        // While the child is unmoved and the offset equals the full Snackbar height, the child is
        // left as it is and false is returned.
        if (mLastTranslationY == 0 && Math.abs(transY) == dependency.getHeight()) {
            return false;
        }
        child.setTranslationY(transY);
        mLastTranslationY = transY;
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, LinearLayout child, View dependency) {
        // Puts the child back and clears the remembered offset for the next Snackbar.
        child.setTranslationY(0f);
        mLastTranslationY = 0;
    }
}
