/*
 * Launchable subclass that injects mCaltavio, the DAOs, mAPI and the fileMetaData extra in
 * onCreate before the parent's onCreate runs. Any setContentView call then notifies onViewChanged,
 * which looks up the view fields and calls setup. The overrides move loading, filtering, sharing
 * and content loading onto BackgroundExecutor tasks, and move showItems and
 * showConversationWithAttachment onto UiThreadExecutor. IntentBuilder_ builds the launching intent
 * and stores the file metadata as an extra.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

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
import org.caltavio.android.R;
import org.caltavio.android.components.data.ContactsDAO_;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.data.ConversationDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.controllers.Caltavio_;
import org.caltavio.android.models.FileMetaData;
import org.caltavio.android.models.LegacyConversation;
import org.caltavio.android.views.NetworkImageView;

public final class ShareFileWithCaltavioContactsActivity_
    extends ShareFileWithCaltavioContactsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The key under which IntentBuilder_.fileMetaData writes the extra and injectExtras_ reads it
     * back.
     */
    public final static String FILE_META_DATA_EXTRA = "fileMetaData";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean. A class that was never put returns null.
     */
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in so that the registration in init_ goes to this activity.
        // Injection happens before super.onCreate, and the previous notifier is restored
        // afterwards. setContentView comes last, so setup runs only after all injected fields are
        // set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_share_file_with_caltavio_contacts);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mCaltavio = Caltavio_.getInstance();
        mContentElementDAO = ContentElementDAO_.getInstance_(this);
        mConversationDAO = ConversationDAO_.getInstance_(this, null);
        mContactsDAO = ContactsDAO_.getInstance_(this, null);
        mAPI = DefaultCaltavioAPI_.getInstance_(this);
        // Extras are read before afterInject, so fileMetaData is already set when it runs.
        injectExtras_();
        afterInject();
    }

    /**
     * Every setContentView overload notifies the listener, so each call looks up the views again
     * and reruns setup.
     */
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

    public static ShareFileWithCaltavioContactsActivity_ .IntentBuilder_ intent(Context context) {
        return new ShareFileWithCaltavioContactsActivity_ .IntentBuilder_(context);
    }

    public static ShareFileWithCaltavioContactsActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ShareFileWithCaltavioContactsActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id that is not in the layout, and the cast keeps that
        // null.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        mContainer = hasViews.internalFindViewById(R.id.container_scroll_view);
        mNestedScrollView = ((NestedScrollView) hasViews.internalFindViewById(R.id.nested_scroll_view));
        mFileNameTextView = ((TextView) hasViews.internalFindViewById(R.id.txt_file_name));
        mThumbnail = ((NetworkImageView) hasViews.internalFindViewById(R.id.img_content));
        mConversationsList = ((RecyclerView) hasViews.internalFindViewById(R.id.conversations_list));
        // Called only after every view field above has been assigned, since setup reads them.
        setup();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras or no such key, fileMetaData keeps its current value.
        if (extras_!= null) {
            if (extras_.containsKey(FILE_META_DATA_EXTRA)) {
                fileMetaData = ((FileMetaData) extras_.getSerializable(FILE_META_DATA_EXTRA));
            }
        }
    }

    /**
     * A new intent re-reads the extras, so a metadata extra in it replaces fileMetaData.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posted to the UI thread with no delay, because loadConversations calls it from a background
     * task.
     */
    @Override
    void showItems() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShareFileWithCaltavioContactsActivity_.super.showItems();
            }


        }
        , 0);
    }

    /**
     * Posted to the UI thread because the share methods that call it run as background tasks, and
     * it finishes this activity and starts another.
     */
    @Override
    void showConversationWithAttachment(final LegacyConversation conversation) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShareFileWithCaltavioContactsActivity_.super.showConversationWithAttachment(conversation);
            }


        }
        , 0);
    }

    /**
     * Runs the parent method on a background task. Any throwable is passed to the default
     * uncaught-exception handler instead of being lost inside the executor.
     */
    @Override
    void loadContentElement() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShareFileWithCaltavioContactsActivity_.super.loadContentElement();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        }
        );
    }

    /**
     * Building the list reads both DAOs, so it runs as a background task.
     */
    @Override
    void loadConversations() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShareFileWithCaltavioContactsActivity_.super.loadConversations();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        }
        );
    }

    /**
     * Each text change queues its own background task with the query captured.
     */
    @Override
    void filter(final String query) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShareFileWithCaltavioContactsActivity_.super.filter(query);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        }
        );
    }

    /**
     * The DAO lookup runs in the background. The screen switch then goes through the UI-thread
     * override of showConversationWithAttachment.
     */
    @Override
    void shareCurrentItemWithConversation(final String conversationId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShareFileWithCaltavioContactsActivity_.super.shareCurrentItemWithConversation(conversationId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        }
        );
    }

    /**
     * The DAO lookups and the possible server request start from a background task.
     */
    @Override
    void shareCurrentItemWithContact(final String contactId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShareFileWithCaltavioContactsActivity_.super.shareCurrentItemWithContact(contactId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        }
        );
    }

    /**
     * Builds the intent for this activity. The fragment constructor uses the fragment's activity
     * as context and keeps the fragment, so results go back to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ShareFileWithCaltavioContactsActivity_ .IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShareFileWithCaltavioContactsActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ShareFileWithCaltavioContactsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment starts the activity itself. An Activity context starts it through
         * ActivityCompat with the last options. Any other context uses a plain startActivity,
         * which ignores requestCode and returns no result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        /**
         * Stores the metadata under FILE_META_DATA_EXTRA and returns the builder for chaining.
         */
        public ShareFileWithCaltavioContactsActivity_ .IntentBuilder_ fileMetaData(FileMetaData fileMetaData) {
            return super.extra(FILE_META_DATA_EXTRA, fileMetaData);
        }

    }

}
