/*
 * Subclass of DoubleAvatarView that inflates view_double_avatar into itself and fills the two
 * avatar fields from it. Each constructor registers the instance as a listener on its own
 * OnViewChangedNotifier. onFinishInflate inflates the layout at most once and then notifies that
 * listener, so onViewChanged can look up both AvatarViews. The static build methods construct the
 * view and call onFinishInflate straight away, for views created in code where no layout inflater
 * would call it.
 */
package org.caltavio.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.caltavio.android.R;

public final class DoubleAvatarView_
    extends DoubleAvatarView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated only once, even when build has already
     * called it and the framework calls it again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DoubleAvatarView_(Context context) {
        super(context);
        init_();
    }

    public DoubleAvatarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DoubleAvatarView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public DoubleAvatarView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A view created in code gets no onFinishInflate call from a layout inflater. This call
     * inflates the children and binds the avatar fields before the view is returned.
     */
    public static DoubleAvatarView build(Context context) {
        DoubleAvatarView_ instance = new DoubleAvatarView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_double_avatar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass callback runs on every call, after the children exist and the avatar
        // fields are set.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the static current one just long enough to register the
        // listener on it. The previous notifier is then restored, so other views being built are
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The caller chooses T through the unchecked cast; a wrong type fails with ClassCastException
     * where the result is assigned.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static DoubleAvatarView build(Context context, AttributeSet attrs) {
        DoubleAvatarView_ instance = new DoubleAvatarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DoubleAvatarView build(Context context, AttributeSet attrs, int defStyleAttr) {
        DoubleAvatarView_ instance = new DoubleAvatarView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static DoubleAvatarView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DoubleAvatarView_ instance = new DoubleAvatarView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        mAvatar1View = ((AvatarView) hasViews.internalFindViewById(R.id.img_avatar_1));
        mAvatar2View = ((AvatarView) hasViews.internalFindViewById(R.id.img_avatar_2));
    }

}
