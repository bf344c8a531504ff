/*
 * Subclass of TOSActivity that binds its layout, views and click handler, and offers an intent
 * builder for starting it. onCreate routes view-change listener registration to this instance's
 * notifier around super.onCreate, then sets the activity_tos layout. Every setContentView variant
 * fires the notifier, which calls onViewChanged to look up the toolbar, WebView and accept button,
 * attach onTOSAccept to the button and finally run init.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.caltavio.android.R;

public final class TOSActivity_
    extends TOSActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store of objects keyed by their class; getBean returns null for a class that
     * was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    public static TOSActivity_.IntentBuilder_ intent(Context context) {
        return new TOSActivity_.IntentBuilder_(context);
    }

    public static TOSActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new TOSActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanType) {
        return ((T) beans_.get(beanType));
    }

    @Override
    public <T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in init_ lands on it, and the
        // previous global notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the notifier is restored still reaches onViewChanged, because
        // setContentView notifies through the instance field directly.
        setContentView(R.layout.activity_tos);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = hasViews.internalFindViewById(R.id.toolbar);
        mWebView = hasViews.internalFindViewById(R.id.tos_webview);
        // The button may be absent from the layout, in which case no accept handler is attached.
        View view_btn_accept = hasViews.internalFindViewById(R.id.btn_accept);
        if (view_btn_accept!= null) {
            view_btn_accept.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onTOSAccept();
                }
            });
        }
        // init dereferences mWebView and mToolbar, so it must follow the lookups above.
        init();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<TOSActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TOSActivity_.class);
        }

        public IntentBuilder_(Fragment fragmentSupport) {
            // Uses the fragment's current host activity as the context, while results are routed
            // through the fragment itself.
            super(fragmentSupport.getActivity(), TOSActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ == null) {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-activity context cannot receive results, so requestCode and
                    // lastOptions are dropped and the activity is started plainly.
                    context.startActivity(intent);
                }
            } else {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }
            return new PostActivityStarter(context);
        }

    }

}
