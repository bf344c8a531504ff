/*
 * Adds AndroidAnnotations wiring to ChatParticipantView. The first onFinishInflate inflates
 * view_chat_participant into the view, binds the avatar, name and admin label, and then calls init
 * so that the stored state is shown. The build factories construct the view and call
 * onFinishInflate, returning a ready view; a view inflated from XML gets the same call from the
 * framework.
 */
package org.caltavio.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.caltavio.android.R;

public final class ChatParticipantView_
    extends ChatParticipantView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatParticipantView_(Context context) {
        super(context);
        init_();
    }

    public ChatParticipantView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChatParticipantView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ChatParticipantView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static ChatParticipantView build(Context context) {
        ChatParticipantView_ instance = new ChatParticipantView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_chat_participant, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the current notifier. This view's own notifier is swapped in and
        // the previous one restored afterwards, which keeps this listener apart from other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the type the caller expects must match the view with that id;
        // otherwise the caller's cast fails with a ClassCastException.
        return ((T) findViewById(id));
    }

    public static ChatParticipantView build(Context context, AttributeSet attrs) {
        ChatParticipantView_ instance = new ChatParticipantView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatParticipantView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ChatParticipantView_ instance = new ChatParticipantView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatParticipantView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ChatParticipantView_ instance = new ChatParticipantView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mAvatarView = ((AvatarView) hasViews.internalFindViewById(R.id.avatar));
        mTextView = ((TextView) hasViews.internalFindViewById(R.id.text));
        mAdminLabel = ((TextView) hasViews.internalFindViewById(R.id.admin_lbl));
        // init runs last so that the stored text, contact and admin flag reach children that now
        // exist.
        init();
    }

}
