/*
 * Fills the link-handling activity's four component fields with shared instances, then hands
 * creation to the superclass. onCreate makes this activity's own view-change notifier current only
 * while init_ and super.onCreate run, and each setContentView overload fires that notifier after
 * the content is set. The class also keeps a per-instance bean map keyed by class and offers
 * intent builders that start the activity from a context or a fragment.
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
import org.caltavio.android.components.data.ConversationDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.controllers.Caltavio_;

/**
 * The subclass the system starts for incoming links. It fills the component fields before the
 * superclass onCreate, which handles the link at once.
 */
public final class HandleURLActivity_
    extends HandleURLActivity
    implements HasViews, BeanHolder
{

    /**
     * Only listeners registered while this notifier is current are told of content changes;
     * nothing in this class registers one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class key; a later putBean for the same class replaces the earlier entry.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current so that it can be put back once
        // creation is done.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored right after super.onCreate, so later registrations from other code do not
        // attach to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Listeners look views up through HasViews; this returns null for an id that is not in the
        // current content.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        mCaltavio = Caltavio_.getInstance();
        mAPI = DefaultCaltavioAPI_.getInstance_(this);
        mConversationDAO = ConversationDAO_.getInstance_(this, null);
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

    public static HandleURLActivity_.IntentBuilder_ intent(Context context) {
        return new HandleURLActivity_.IntentBuilder_(context);
    }

    public static HandleURLActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new HandleURLActivity_.IntentBuilder_(fragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // The cast matches because putBean stores each bean under its own class; an unregistered
        // class gives null.
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<HandleURLActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, HandleURLActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, so a detached fragment, whose
            // getActivity() is null, leaves the builder without one.
            super(fragment.getActivity(), HandleURLActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through the fragment sends the result back to that fragment rather than to
            // its host activity.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A plain Context cannot receive results, so requestCode and lastOptions are
                    // dropped here.
                    context.startActivity(intent);
                }
            }
            // Returned so the caller can chain further calls on the same context after the start.
            return new PostActivityStarter(context);
        }

    }

}
