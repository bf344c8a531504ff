/*
 * Subclass that wires up UserPublicFilesActivity's annotations: it injects the app object and
 * component beans, reads the contactId and origin extras, binds the views after setContentView and
 * then calls afterViews. onCreate runs injection before the superclass, and setting the layout
 * afterwards triggers view binding through the notifier. The two loader methods are overridden so
 * their superclass bodies run on BackgroundExecutor. IntentBuilder_ is how callers start this
 * screen with its extras.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.analytics.DefaultAnalytics_;
import org.caltavio.android.components.data.ContactsDAO_;
import org.caltavio.android.components.data.ContentElementContext_;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.data.FolderContentDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.controllers.Caltavio_;

public final class UserPublicFilesActivity_ extends UserPublicFilesActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Receives the layout callback; each setContentView overload notifies it, which leads to
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier so the registration inside init_ lands on it; the
        // previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means beans and extras are already in place when onViewChanged
        // runs afterViews.
        setContentView(R.layout.activity_user_public_files);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to this
        // activity's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mCaltavio = Caltavio_.getInstance();
        mContactsDAO = ContactsDAO_.getInstance_(this, null);
        mContentElementDAO = ContentElementDAO_.getInstance_(this);
        mContentElementContext = ContentElementContext_.getInstance_(this);
        mFolderContentDAO = FolderContentDAO_.getInstance_(this);
        mBackend = DefaultCaltavioAPI_.getInstance_(this);
        mAnalytics = DefaultAnalytics_.getInstance_(this);
        // Extras are read after the beans, still before super.onCreate.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later call to setContentView rebinds the views and runs afterViews again.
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

    public static UserPublicFilesActivity_.IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static UserPublicFilesActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        mViewTypeSpinner = (Spinner) hasViews.internalFindViewById(R.id.spinner_view_type);
        mPublicFilesList = (RecyclerView) hasViews.internalFindViewById(R.id.list_public_files);
        // The spinner may be absent from the layout. When present, a real selection is reported
        // with fromUser true and its position, and a cleared selection with false and
        // INVALID_POSITION.
        if (mViewTypeSpinner != null) {
            mViewTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    onViewTypeChanged(false, AdapterView.INVALID_POSITION);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    onViewTypeChanged(true, i);
                }
            });
        }
        // Runs only after the views are assigned, so afterViews can use them.
        afterViews();
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_ != null) {
            // Fields are overwritten only when the key is present. A missing origin keeps its
            // default empty string, and a missing contactId stays null, which makes afterViews
            // finish the screen.
            if (extras_.containsKey(CONTACT_ID_EXTRA)) {
                contactId = extras_.getString(CONTACT_ID_EXTRA);
            }
            if (extras_.containsKey(ORIGIN_EXTRA)) {
                origin = extras_.getString(ORIGIN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Refreshes contactId and origin from the new intent; afterViews does not run again, so
        // the loaded list is not refreshed here.
        injectExtras_();
    }

    public static final String CONTACT_ID_EXTRA = "contactId";

    public static final String ORIGIN_EXTRA = "origin";

    /**
     * Beans stored by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClazz) {
        return (T) beans_.get(beanClazz);
    }

    @Override
    public <T> void putBean(Class<T> beanClazz, T bean) {
        beans_.put(beanClazz, bean);
    }

    @Override
    void processMyPublicFiles() {
        // Returns at once and queues the superclass body on BackgroundExecutor with zero delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    UserPublicFilesActivity_.super.processMyPublicFiles();
                } catch (Throwable e) {
                    // A Throwable from the task is handed to the default uncaught exception
                    // handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void processPublicFiles(final JSONObject response) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // response is final so the task can capture it; otherwise this mirrors
                    // processMyPublicFiles.
                    UserPublicFilesActivity_.super.processPublicFiles(response);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<UserPublicFilesActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UserPublicFilesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context and keeps the fragment so results can go
            // back to it.
            super(fragment.getActivity(), UserPublicFilesActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment starter delivers the result to the fragment, and an Activity context goes
            // through ActivityCompat with the last options. Any other context is started plainly,
            // so requestCode has no effect there.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public UserPublicFilesActivity_.IntentBuilder_ contactId(String contactId) {
            // Stored under the same key that injectExtras_ reads.
            return super.extra(CONTACT_ID_EXTRA, contactId);
        }

        public UserPublicFilesActivity_.IntentBuilder_ origin(String origin) {
            return super.extra(ORIGIN_EXTRA, origin);
        }
    }

}
