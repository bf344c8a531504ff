/*
 * Adds the AndroidAnnotations view plumbing to NetworkImageView: each constructor fills mAPI
 * through init_, and onFinishInflate fires this view's OnViewChangedNotifier once before handing
 * on to the parent. The build methods create an instance in code and call onFinishInflate
 * themselves, because the framework calls it only after inflating a view from XML.
 */
package org.caltavio.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;

public final class NetworkImageView_ extends NetworkImageView
    implements HasViews
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NetworkImageView_(Context context) {
        super(context);
        init_();
    }

    public NetworkImageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public NetworkImageView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static NetworkImageView build(Context context) {
        NetworkImageView_ instance = new NetworkImageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier makes this view's notifier the current one while mAPI is fetched, and
        // the restore below puts the displaced one back so later constructions elsewhere do not
        // register into this view.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        mAPI = DefaultCaltavioAPI_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong T only fails with ClassCastException where the caller
        // uses the result as T.
        return (T)findViewById(id);
    }

    public static NetworkImageView build(Context context, AttributeSet attrs) {
        NetworkImageView_ instance = new NetworkImageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static NetworkImageView build(Context context, AttributeSet attrs, int defStyle) {
        NetworkImageView_ instance = new NetworkImageView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
