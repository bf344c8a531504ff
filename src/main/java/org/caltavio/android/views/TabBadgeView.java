/*
 * Tab icon with a notification count badge. setIcon and setNotificationsCount store their value
 * and call displayData, which pushes both to the child views once those are assigned; until then
 * the values are kept, and the next displayData shows them.
 */
package org.caltavio.android.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class TabBadgeView extends FrameLayout {

    ImageView mImageView;

    TextView mNotificationsCountTextView;

    private int mIconDrawableRes;

    private int mNotificationsCount;

    public TabBadgeView(Context context) {
        super(context);
    }

    public TabBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TabBadgeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    void displayData() {
        // The child views stay null until a subclass binds them, so both accesses in this method
        // are guarded.
        if (mImageView != null) {
            mImageView.setImageResource(mIconDrawableRes);
        }

        if (mNotificationsCountTextView != null) {
            // Zero hides the badge; 1 to 99 shows the number, formatted with Locale.ROOT for ASCII
            // digits; anything else, such as 150 or -3, shows 99+.
            if (mNotificationsCount == 0) {
                mNotificationsCountTextView.setVisibility(GONE);
            } else if (mNotificationsCount > 0 && mNotificationsCount < 100) {
                mNotificationsCountTextView.setText(String.format(Locale.ROOT, "%d", mNotificationsCount));
                mNotificationsCountTextView.setVisibility(VISIBLE);
            } else {
                mNotificationsCountTextView.setText("99+");
                mNotificationsCountTextView.setVisibility(VISIBLE);
            }
        }
    }

    public void setIcon(int drawableRes) {
        mIconDrawableRes = drawableRes;
        displayData();
    }

    public void setNotificationsCount(int count) {
        mNotificationsCount = count;
        displayData();
    }

    public void setColorFilter(int color) {
        // The color is not stored, so it takes effect only once mImageView is bound.
        if (mImageView != null) {
            mImageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
