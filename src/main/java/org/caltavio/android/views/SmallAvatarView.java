/*
 * An AvatarView subtype that adds no behaviour: each of the four constructors hands its arguments
 * unchanged to the matching AvatarView constructor, and SmallAvatarView_ builds on it to inflate
 * the small avatar layout and bind its views.
 */
package org.caltavio.android.views;

import android.content.Context;
import android.util.AttributeSet;

public class SmallAvatarView extends AvatarView {

    public SmallAvatarView(Context context) {
        super(context);
    }

    public SmallAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmallAvatarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
