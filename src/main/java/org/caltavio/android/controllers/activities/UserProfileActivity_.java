/*
 * Subclass of UserProfileActivity that supplies its components, intent extras, view bindings and
 * threading, plus an intent builder for starting it. init_ runs before super.onCreate, fetching
 * shared component instances and copying extras so the fields are set by the time onResume runs.
 * Setting the layout then fires onViewChanged to bind the toolbar, web view and chat button and
 * set up the web view. The threading overrides send database and conversation-building work to a
 * background executor and the view-touching steps back to the main thread.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.analytics.DefaultAnalytics_;
import org.caltavio.android.components.data.CommunityManager_;
import org.caltavio.android.components.data.ContactsDAO_;
import org.caltavio.android.components.data.ConversationDAO_;
import org.caltavio.android.components.data.FileManager_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.components.notifications.NotificationHandler_;
import org.caltavio.android.controllers.Caltavio_;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.LegacyConversation;

public final class UserProfileActivity_
    extends UserProfileActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_ and written by the builder's url, title and contactId
     * methods.
     */
    public static final String CONTACT_ID_EXTRA = "contactId";
    public static final String TITLE_EXTRA = "title";
    public static final String URL_EXTRA = "url";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Object store keyed by class; getBean gives null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    public static UserProfileActivity_.IntentBuilder_ intent(Context context) {
        return new UserProfileActivity_.IntentBuilder_(context);
    }

    public static UserProfileActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new UserProfileActivity_.IntentBuilder_(supportFragment);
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
        // Routes the listener registration in init_ to this instance's notifier and restores the
        // previous global one once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_user_profile);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These assignments happen before super.onCreate, so every component field is already
        // assigned when onResume runs.
        mCaltavio = Caltavio_.getInstance();
        mAPI = DefaultCaltavioAPI_.getInstance_(this);
        mFileManager = FileManager_.getInstance_(this, null);
        mContactsDAO = ContactsDAO_.getInstance_(this, null);
        mConversationDAO = ConversationDAO_.getInstance_(this, null);
        mCommunityManager = CommunityManager_.getInstance_(this);
        mNotificationHandler = NotificationHandler_.getInstance_(this, null);
        mAnalytics = DefaultAnalytics_.getInstance_(this);
        // Extras are copied last, so contactId, title and url are in place before the first
        // onResume.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so replacing the layout later rebinds the views
        // and sets up the web view again.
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
        webview = hasViews.internalFindViewById(R.id.webview);
        mStartChatFAB = hasViews.internalFindViewById(R.id.fab_start_new_chat);
        // The button is optional; without it no chat action is wired, and setupChatFAB in the
        // parent skips it too.
        if (mStartChatFAB!= null) {
            mStartChatFAB.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onStartChat();
                }
            });
        }
        // Called only after mToolbar and webview have been looked up.
        setupWebView();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // Only keys present in the extras overwrite fields, so a missing key leaves the current
        // value, null at first launch.
        if (extras_!= null) {
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(CONTACT_ID_EXTRA)) {
                contactId = extras_.getString(CONTACT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras lets a replacement intent change contactId, title or url for the next
        // load.
        injectExtras_();
    }

    @Override
    void onContactLoaded() {
        // Handed to the main thread because super.loadData reaches this method from a background
        // task, and onContactLoaded changes the toolbar, web view and button.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserProfileActivity_.super.onContactLoaded();
            }
        }, 0L);
    }

    @Override
    void startConversation(final LegacyConversation conversation) {
        // Also reached from background work (the local search or createLocalConversationAndStart),
        // so starting the activity and finishing are moved to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserProfileActivity_.super.startConversation(conversation);
            }
        }, 0L);
    }

    @Override
    void startConversation(final LegacyContact contact) {
        // The local conversation search runs off the main thread; when it finds nothing,
        // lookupRemoteConversationAndStart runs from this same background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    UserProfileActivity_.super.startConversation(contact);
                } catch (Throwable e) {
                    // Errors are passed to the default uncaught-exception handler instead of being
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void createLocalConversationAndStart(final JSONObject conversationJSONObj) {
        // Deserializing and saving happen in the background, then the parent's call to
        // startConversation(conversation) is sent to the main thread by the override above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    UserProfileActivity_.super.createLocalConversationAndStart(conversationJSONObj);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadData(final boolean finishIfNoContact) {
        // Covers every reload, including the no-argument form used by onResume and the observer,
        // since that form calls this overridden method; the contact query runs here and
        // onContactLoaded hops back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    UserProfileActivity_.super.loadData(finishIfNoContact);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<UserProfileActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UserProfileActivity_.class);
        }

        public IntentBuilder_(Fragment fragmentSupport) {
            // The fragment's current host activity becomes the context, and startForResult sends
            // results through the fragment.
            super(fragmentSupport.getActivity(), UserProfileActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ == null) {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // Without an activity no result can come back, so requestCode and lastOptions
                    // are ignored.
                    context.startActivity(intent);
                }
            } else {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }
            return new PostActivityStarter(context);
        }

        public UserProfileActivity_.IntentBuilder_ url(String url) {
            return super.extra(URL_EXTRA, url);
        }

        public UserProfileActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        /**
         * For example intent(context).contactId("abc").start() makes contactId equal abc in the
         * started activity.
         */
        public UserProfileActivity_.IntentBuilder_ contactId(String contactId) {
            return super.extra(CONTACT_ID_EXTRA, contactId);
        }

    }

}
