/*
 * Turns SmallAvatarView into a self-inflating view and moves its bitmap work onto separate
 * threads. Each constructor runs init_, which registers this view as a listener on its own
 * notifier and fills mAPI. The first onFinishInflate inflates view_avatar_small into this view and
 * then notifies, which calls onViewChanged to bind mRootView and mAvatarImage. processBitmap runs
 * the parent's processing on a background executor, while updateBitmap posts the parent's update
 * to the UI thread; if that processing calls updateBitmap, dynamic dispatch routes it through this
 * override.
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

public final class SmallAvatarView_ extends SmallAvatarView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    /**
     * Created by field initialisation after the parent constructor returns, so it exists when
     * init_ runs but not during any AvatarView constructor.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SmallAvatarView_(Context context) {
        super(context);
        init_();
    }

    public SmallAvatarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SmallAvatarView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public SmallAvatarView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static SmallAvatarView build(Context context) {
        SmallAvatarView_ instance = new SmallAvatarView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must come before the notify call, because onViewChanged looks up
            // root_avatar and img_avatar among the children it adds.
            inflate(getContext(), R.layout.view_avatar_small, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration goes to the notifier made current on the line above, so this view's own
        // notify call is what reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mAPI = DefaultCaltavioAPI_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    public static SmallAvatarView build(Context context, AttributeSet attrs) {
        SmallAvatarView_ instance = new SmallAvatarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SmallAvatarView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SmallAvatarView_ instance = new SmallAvatarView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static SmallAvatarView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SmallAvatarView_ instance = new SmallAvatarView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRootView = hasViews.internalFindViewById(R.id.root_avatar);
        mAvatarImage = (ImageView) hasViews.internalFindViewById(R.id.img_avatar);
    }

    @Override
    void updateBitmap(final Bitmap bitmap, final boolean fadeIn) {
        // Runs the parent's update as a UI-thread task, so callers on any thread, such as the
        // background processing, can use it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SmallAvatarView_.super.updateBitmap(bitmap, fadeIn);
            }
        }, 0L);
    }

    @Override
    void processBitmap(final Bitmap bitmap, final boolean fadeIn) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SmallAvatarView_.super.processBitmap(bitmap, fadeIn);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
