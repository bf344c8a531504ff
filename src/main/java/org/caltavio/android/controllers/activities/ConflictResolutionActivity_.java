/*
 * Completes ConflictResolutionActivity: it supplies the synchronizer and DAO singletons, binds the
 * layout's views to the parent's fields, attaches the server and device boxes to onServerWins and
 * onDeviceWins, and calls onInitUI last. onCreate fixes the order: injection in init_ before
 * super.onCreate, then setContentView, whose overrides fire onViewChangedNotifier_ and so run
 * onViewChanged. IntentBuilder_ starts the activity from a Context or a support Fragment.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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
import org.caltavio.android.components.data.ConflictItemDAO_;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.data.FolderContentDAO_;
import org.caltavio.android.components.data.PendingSyncItemDAO_;
import org.caltavio.android.components.sync.Synchronizer_;

public final class ConflictResolutionActivity_
    extends ConflictResolutionActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Fired by each setContentView overload once the new layout is attached.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored per class through putBean and read back with getBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current while init_ runs, so the listener registration
        // in init_ goes onto it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after init_ and super.onCreate: it triggers onViewChanged and then onInitUI,
        // which uses the injected DAOs and synchronizer.
        setContentView(R.layout.activity_conflict_resolution);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a view of the wrong type fails with ClassCastException where the result
        // is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each dependency comes from its class's getInstance_, with this activity passed as the
        // context.
        mSynchronizer = Synchronizer_.getInstance_(this);
        mConflictItemDAO = ConflictItemDAO_.getInstance_(this);
        mContentElementDAO = ContentElementDAO_.getInstance_(this);
        mFolderContentDAO = FolderContentDAO_.getInstance_(this);
        mPendingItemsDAO = PendingSyncItemDAO_.getInstance_(this);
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // HashMap lookup, so a class never passed to putBean gives null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is assigned before any click listener is attached and before onInitUI runs,
        // which reads several of them.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.caltavio_toolbar));
        mConflictElementTitle = ((TextView) hasViews.internalFindViewById(R.id.conflict_element_ttl));
        mConflictContent = ((TextView) hasViews.internalFindViewById(R.id.conflict_element_content));
        mConflictChangedFields = ((TextView) hasViews.internalFindViewById(R.id.conflict_element_changed_fields));
        mConflictResolutionDeviceButton = hasViews.internalFindViewById(R.id.conflict_resolution_device_wrap);
        mConflictResolutionServerButton = hasViews.internalFindViewById(R.id.conflict_resolution_server_wrap);
        mConflictResolutionDeviceDate = ((TextView) hasViews.internalFindViewById(R.id.conflict_resolution_device_date));
        mConflictResolutionServerDate = ((TextView) hasViews.internalFindViewById(R.id.conflict_resolution_server_date));
        {
            View view = hasViews.internalFindViewById(R.id.conflict_resolution_server_wrap);
            // A listener is attached only if the layout contains the view; a missing box simply
            // gets no click handling.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ConflictResolutionActivity_.this.onServerWins();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.conflict_resolution_device_wrap);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ConflictResolutionActivity_.this.onDeviceWins();
                    }

                }
                );
            }
        }
        // Last step, so the parent's initialisation sees every bound view.
        onInitUI();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConflictResolutionActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConflictResolutionActivity_.class);
        }

        public IntentBuilder_(Fragment fragmentSupport) {
            // Uses the fragment's activity as the context, so the fragment must be attached when
            // the builder is made.
            super(fragmentSupport.getActivity(), ConflictResolutionActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment builder starts through the fragment, so the result goes back to the
            // fragment. An Activity context uses ActivityCompat with lastOptions. Any other
            // context is started plainly, the request code is dropped and no result is returned.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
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
