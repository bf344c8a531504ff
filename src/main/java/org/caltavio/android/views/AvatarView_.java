/*
 * Extends AvatarView with AndroidAnnotations wiring. Construction injects mAPI, and the first
 * onFinishInflate inflates view_avatar into the view and binds mRootView and mAvatarImage; the
 * build factories do both, so their result is ready to use. It also moves work across threads:
 * processBitmap runs the square crop on a background executor. That crop calls the overridden
 * updateBitmap, so setting the drawable is posted back to the UI thread.
 */
package org.caltavio.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.caltavio.android.R;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;

public final class AvatarView_
    extends AvatarView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so XML inflation and a build call cannot add the layout
     * twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AvatarView_(Context context) {
        super(context);
        init_();
    }

    public AvatarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AvatarView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public AvatarView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static AvatarView build(Context context) {
        AvatarView_ instance = new AvatarView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_avatar, this);
            // Triggers onViewChanged, which looks up the child views; it must follow inflate so
            // that the ids exist.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current. This view's own notifier is swapped
        // in around the call and the previous one restored afterwards, which keeps this listener
        // off any enclosing view's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mAPI = DefaultCaltavioAPI_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static AvatarView build(Context context, AttributeSet attrs) {
        AvatarView_ instance = new AvatarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AvatarView build(Context context, AttributeSet attrs, int defStyleAttr) {
        AvatarView_ instance = new AvatarView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static AvatarView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        AvatarView_ instance = new AvatarView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRootView = hasViews.internalFindViewById(R.id.root_avatar);
        mAvatarImage = ((ImageView) hasViews.internalFindViewById(R.id.img_avatar));
    }

    @Override
    void updateBitmap(final Bitmap bitmap, final boolean animate) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Runs the base updateBitmap, which sets the RoundedDrawable, on the UI thread as
                // view changes require.
                AvatarView_.super.updateBitmap(bitmap, animate);
            }
        }, 0);
    }

    @Override
    void processBitmap(final Bitmap bitmap, final boolean animate) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AvatarView_.super.processBitmap(bitmap, animate);
                } catch (Throwable e) {
                    // Passes failures to the default handler so they are not lost inside the
                    // executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
