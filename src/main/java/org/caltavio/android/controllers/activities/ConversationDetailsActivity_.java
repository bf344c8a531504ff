/*
 * Extends ConversationDetailsActivity to fill in its services, views, click handlers and
 * conversation id, and to run selected methods on the right thread. onCreate makes this activity's
 * notifier current while init_ registers the activity, assigns the service fields and reads the
 * intent extra. It then runs the base onCreate, restores the previous notifier and sets the
 * layout. Setting the layout fires onViewChanged, which binds views, attaches click listeners and
 * finally calls init(). Loading and processing methods run through BackgroundExecutor and display
 * methods run on the main thread, while IntentBuilder_ builds the Intent that carries the
 * conversation id.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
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
import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.analytics.DefaultAnalytics_;
import org.caltavio.android.components.data.AttachmentDAO_;
import org.caltavio.android.components.data.CommunityManager_;
import org.caltavio.android.components.data.ContactsDAO_;
import org.caltavio.android.components.data.ContentElementContext_;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.data.ConversationDAO_;
import org.caltavio.android.components.data.MessageDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.controllers.Caltavio_;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.LegacyConversation;

public final class ConversationDetailsActivity_
    extends ConversationDetailsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra key read by injectExtras_; the builder's conversationId method writes the same literal
     * key, so the two strings must stay equal.
     */
    public final static String CONVERSATION_ID_EXTRA = "conversationId";
    /**
     * Owned by this activity; listeners registered while it is the current notifier are told about
     * every setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean/putBean, holding at most one bean per class; putting a second bean
     * for a class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so the registration inside init_
        // goes into this activity's notifier and not into whichever one was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The base onCreate runs after the services and conversationId are set, but before any
        // view field is bound.
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so later registrations elsewhere do not attach to this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This overridden setContentView notifies onViewChanged, so views are bound and init()
        // runs only once the layout is inflated.
        setContentView(R.layout.activity_conversation_details);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when the id is not in the current layout, which is why onViewChanged checks
        // views before attaching listeners.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier made current in onCreate, which is this activity's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mCaltavio = Caltavio_.getInstance();
        mContentElementContext = ContentElementContext_.getInstance_(this);
        mContentElementDAO = ContentElementDAO_.getInstance_(this);
        mConversationDAO = ConversationDAO_.getInstance_(this, null);
        mContactsDAO = ContactsDAO_.getInstance_(this, null);
        mMessageDAO = MessageDAO_.getInstance_(this, null);
        mCommunityManager = CommunityManager_.getInstance_(this);
        mAPI = DefaultCaltavioAPI_.getInstance_(this);
        mAttachmentDAO = AttachmentDAO_.getInstance_(this, null);
        mAnalytics = DefaultAnalytics_.getInstance_(this);
        // Runs last so the extra is read after every service field is assigned.
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies after the base call, so calling any of them again
     * re-binds every view field and runs init() again.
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

    public static ConversationDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new ConversationDetailsActivity_.IntentBuilder_(context);
    }

    public static ConversationDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ConversationDetailsActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T > T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for the class; the unchecked cast holds because
        // putBean pairs each class with an instance of that type.
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may yield null if the layout lacks the id; the casts assume the layout
        // declares these view types.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        mNestedScrollView = ((NestedScrollView) hasViews.internalFindViewById(R.id.nested_scroll_view));
        mContainer = hasViews.internalFindViewById(R.id.container_scroll_view);
        mContainerName = hasViews.internalFindViewById(R.id.container_name);
        mContainerMembersCard = ((CardView) hasViews.internalFindViewById(R.id.container_members_wrap));
        mGroupName = ((EditText) hasViews.internalFindViewById(R.id.edt_txt_name));
        mGroupParticipantsLabel = ((TextView) hasViews.internalFindViewById(R.id.txt_members));
        mBtnInviteToChat = hasViews.internalFindViewById(R.id.btn_invite_to_chat);
        mTxtNotifications = ((TextView) hasViews.internalFindViewById(R.id.txt_notifications));
        mAttachmentsList = ((RecyclerView) hasViews.internalFindViewById(R.id.list_attachments));
        {
            // This view gets a click listener but no field, and a layout without it is simply
            // skipped.
            View view = hasViews.internalFindViewById(R.id.container_notifications);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ConversationDetailsActivity_.this.onNotificationsClick();
                    }

                }
                );
            }
        }
        // The invite button listener is attached only when the button was found.
        if (mBtnInviteToChat!= null) {
            mBtnInviteToChat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConversationDetailsActivity_.this.onInviteToChatClick();
                }

            }
            );
        }
        // init() comes after every field and listener is in place, so it can rely on them.
        init();
    }

    private void injectExtras_() {
        // getExtras is null when the intent carries no extras, leaving conversationId untouched.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // When the key is absent the field keeps its earlier value; when present with a null
            // value the field becomes null.
            if (extras_.containsKey(CONVERSATION_ID_EXTRA)) {
                this.conversationId = extras_.getString(CONVERSATION_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    void onConversationLoaded() {
        // Always queued to the main thread, even when already on it, so the base method runs after
        // the current main-thread work finishes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConversationDetailsActivity_.super.onConversationLoaded();
            }

        }
        , 0);
    }

    void handleParticipants() {
        // On the main thread the base method runs at once and synchronously; from any other thread
        // it is queued to the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.handleParticipants();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ConversationDetailsActivity_.super.handleParticipants();
                }

            }
            , 0);
        }
    }

    void handleMutedStatus() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.handleMutedStatus();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ConversationDetailsActivity_.super.handleMutedStatus();
                }

            }
            , 0);
        }
    }

    void showMuteNotificationsBottomSheetDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMuteNotificationsBottomSheetDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ConversationDetailsActivity_.super.showMuteNotificationsBottomSheetDialog();
                }

            }
            , 0);
        }
    }

    /**
     * Queued to the main thread, so callers on background threads, such as attachment handling,
     * can use it directly.
     */
    void displayContentElementInLibrary(final IContentElement ce) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConversationDetailsActivity_.super.displayContentElementInLibrary(ce);
            }

        }
        , 0);
    }

    void displayAttachment(final IContentElement ce, final String attachmentUuid) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConversationDetailsActivity_.super.displayAttachment(ce, attachmentUuid);
            }

        }
        , 0);
    }

    /**
     * Queued to the main thread because it can be reached from background work such as
     * createLocalConversationAndStart.
     */
    void startConversation(final LegacyConversation conversation) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConversationDetailsActivity_.super.startConversation(conversation);
            }

        }
        , 0);
    }

    void loadConversation() {
        // Runs the base load on a background thread, so the caller returns at once and results
        // must come back through the main-thread methods.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
        {


            @Override
            public void execute() {
                // Any Throwable from the base method goes to the default uncaught-exception
                // handler, the same place an exception on a plain thread would reach.
                try {
                    ConversationDetailsActivity_.super.loadConversation();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The JSONObject is captured by the task and processed off the main thread.
     */
    void postProcessMessages(final JSONObject messages) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
        {


            @Override
            public void execute() {
                try {
                    ConversationDetailsActivity_.super.postProcessMessages(messages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    void loadAttachments() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
        {


            @Override
            public void execute() {
                try {
                    ConversationDetailsActivity_.super.loadAttachments();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The click is handled off the main thread; display work it triggers goes through the queued
     * main-thread methods.
     */
    void onAttachmentClick(final String uuid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
        {


            @Override
            public void execute() {
                try {
                    ConversationDetailsActivity_.super.onAttachmentClick(uuid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Runs on a background thread; from there startConversation is queued back to the main thread.
     */
    void createLocalConversationAndStart(final JSONObject conversation) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
        {


            @Override
            public void execute() {
                try {
                    ConversationDetailsActivity_.super.createLocalConversationAndStart(conversation);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the Intent for this activity and starts it from a Context or a Fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConversationDetailsActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConversationDetailsActivity_.class);

        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), ConversationDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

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

        public ConversationDetailsActivity_.IntentBuilder_ conversationId(String conversationId) {
            // Stores the id under the same key that injectExtras_ reads.
            return super.extra("conversationId", conversationId);
        }

    }

}
