/*
 * Subclass of ReceiveDataActivity built on AndroidAnnotations; it fills the parent's component
 * fields and offers an intent builder for launching it. onCreate installs its own view-change
 * notifier and runs init_ to fetch the app instance, synchronizer, file manager and analytics
 * singletons. Only then does it call the parent onCreate, which reads them at once, and afterwards
 * it restores the previous notifier. The setContentView overrides notify view-change listeners,
 * and beans_ keeps beans by class for getBean and putBean.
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
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.caltavio.android.components.analytics.DefaultAnalytics_;
import org.caltavio.android.components.data.FileManager_;
import org.caltavio.android.components.sync.Synchronizer_;
import org.caltavio.android.controllers.Caltavio_;

public final class ReceiveDataActivity_
    extends ReceiveDataActivity
    implements HasViews, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must run before super.onCreate, because the parent dereferences mAPP inside
        // onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        mAPP = Caltavio_.getInstance();
        mSynchronizer = Synchronizer_.getInstance_(this);
        mFileManager = FileManager_.getInstance_(this, null);
        mAnalytics = DefaultAnalytics_.getInstance_(this);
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

    public static ReceiveDataActivity_ .IntentBuilder_ intent(Context context) {
        return new ReceiveDataActivity_ .IntentBuilder_(context);
    }

    public static ReceiveDataActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new ReceiveDataActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null for any class never stored with putBean.
        return((T) beans_ .get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    /**
     * Builds an intent that targets this subclass. From a fragment it uses the fragment's activity
     * as the context and remembers the fragment so the launch goes through it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ReceiveDataActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, ReceiveDataActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ReceiveDataActivity_ .class);
            fragmentSupport = fragment;
        }

        /**
         * A fragment launch wins. Otherwise an Activity context starts for a result with the
         * stored options, and any other context falls back to a plain startActivity, where the
         * request code is not used.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
