/*
 * Makes TabBadgeView self-inflating: the first onFinishInflate inflates view_tab_badge into this
 * view and fires this view's notifier, with the view itself registered as listener by init_.
 * onViewChanged then fills mImageView and mNotificationsCountTextView and calls displayData, so an
 * icon or count set before inflation shows as soon as the children exist. Views made in code
 * should come from a build method, which calls onFinishInflate at once.
 */
package org.caltavio.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.caltavio.android.R;

public final class TabBadgeView_ extends TabBadgeView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the block below so a second onFinishInflate neither inflates the layout again nor
     * re-binds the children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TabBadgeView_(Context context) {
        super(context);
        init_();
    }

    public TabBadgeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TabBadgeView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TabBadgeView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static TabBadgeView build(Context context) {
        TabBadgeView_ instance = new TabBadgeView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tab_badge, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, after the children are bound.
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The listener goes onto this view's notifier, current only between the two
        // replaceNotifier calls; restoring the previous one keeps other views' registrations out
        // of it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    public static TabBadgeView build(Context context, AttributeSet attrs) {
        TabBadgeView_ instance = new TabBadgeView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TabBadgeView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TabBadgeView_ instance = new TabBadgeView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static TabBadgeView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TabBadgeView_ instance = new TabBadgeView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout lacks either id, findViewById gives null, the field stays null and
        // displayData's null checks skip that view.
        mImageView = (ImageView) hasViews.internalFindViewById(R.id.ic_tab);
        mNotificationsCountTextView = (TextView) hasViews.internalFindViewById(R.id.txt_notifications_count);
        displayData();
    }

}
