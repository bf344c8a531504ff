/*
 * FrameLayout that lets an optional GestureDetector watch the touch events passing through
 * onInterceptTouchEvent. The detector's result is ignored and the intercept decision is left to
 * FrameLayout, so detection alone never takes events away from the children.
 */
package org.caltavio.android.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * Frame layout that extends intercept event to also call a gesture detector
 */

public class InterceptFrameLayout extends FrameLayout {

    private GestureDetector mGestureDetector;

    public InterceptFrameLayout(@NonNull Context context) {
        super(context);
    }

    public InterceptFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public InterceptFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (mGestureDetector != null) {
            // The detector only observes here, and it sees only the events that reach this method.
            mGestureDetector.onTouchEvent(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Passing null stops events from being fed to a detector.
     */
    public void setGestureDetector(GestureDetector gestureDetector) {
        mGestureDetector = gestureDetector;
    }
}
