/*
 * Extends the conversation screen so that its collaborators, intent extras and views are filled
 * in, and so that selected methods run on the right thread. onCreate fills the API, DAO and
 * manager fields and reads the extras before the superclass runs. setContentView then binds views
 * and listeners through onViewChanged, which ends by calling init(). UI-facing overrides run the
 * superclass body on the main thread, either directly or by posting it. Loading, sending and
 * status overrides move the superclass body onto BackgroundExecutor tasks. The nested
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads back.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.List;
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
import org.caltavio.android.components.data.ContentElementContext_;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.data.ConversationDAO_;
import org.caltavio.android.components.data.FileManager_;
import org.caltavio.android.components.data.MessageDAO_;
import org.caltavio.android.components.data.PendingSyncItemDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.components.notifications.NotificationHandler_;
import org.caltavio.android.components.sync.Synchronizer_;
import org.caltavio.android.controllers.Caltavio_;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.CItem;
import org.caltavio.android.models.FileMetaData;
import org.caltavio.android.models.LegacyMessage;

public final class ConversationActivity_
    extends ConversationActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them; both sides must use these constants or a value set by a caller is silently never
     * injected.
     */
    public final static String CONVERSATION_ID_EXTRA = "conversationId";
    public final static String CURRENT_USER_ID_EXTRA = "currentUserId";
    public final static String ATTACHMENT_METADATA_EXTRA = "attachmentMetadata";
    public final static String EXIT_DOWN_EXTRA = "exitDown";
    /**
     * Collects listeners registered while this notifier is current (see onCreate) and tells them
     * when the content view changes, which is how onViewChanged gets triggered.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store for the BeanHolder contract; it starts empty and is keyed by class,
     * so storing a second bean under the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so that the registration in init_ lands on
        // onViewChangedNotifier_ rather than on another screen's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the superclass's onCreate already sees injected
        // dependencies and extras such as conversationId.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores whatever notifier was current before, so later registrations elsewhere are not
        // attached to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate; the overridden setContentView fires onViewChanged, so view
        // binding and init() happen at this point, after the superclass setup.
        setContentView(R.layout.activity_conversation);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look up views through the HasViews interface; it returns null when
        // the id is not in the current layout.
        return findViewById(id);
    }

    /**
     * Fills every dependency field and then reads the extras; the order matters only in that all
     * of it finishes before super.onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        // Registers this activity as a listener, which is why notifyViewChanged in setContentView
        // later reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The application object comes from a context-free accessor, while the remaining
        // collaborators are obtained with this activity as their context.
        mAPP = Caltavio_.getInstance();
        mAPI = DefaultCaltavioAPI_.getInstance_(this);
        mContentElementContext = ContentElementContext_.getInstance_(this);
        mContentElementDAO = ContentElementDAO_.getInstance_(this);
        mMessageDAO = MessageDAO_.getInstance_(this, null);
        mConversationDAO = ConversationDAO_.getInstance_(this, null);
        mContactsDAO = ContactsDAO_.getInstance_(this, null);
        mCommunityManager = CommunityManager_.getInstance_(this);
        mNotificationHandler = NotificationHandler_.getInstance_(this, null);
        mPendingSyncItemDAO = PendingSyncItemDAO_.getInstance_(this);
        mSynchronizer = Synchronizer_.getInstance_(this);
        mFileManager = FileManager_.getInstance_(this, null);
        mAnalytics = DefaultAnalytics_.getInstance_(this);
        // Extras are read last, once all collaborators are in place; a missing key leaves the
        // matching field at its default.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the view is attached, so onViewChanged can
        // find the new layout's views; a second call rebinds the fields and runs init() again.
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

    /**
     * Entry point for callers: returns a builder whose typed setters fill the extras this activity
     * reads.
     */
    public static ConversationActivity_.IntentBuilder_ intent(Context context) {
        return new ConversationActivity_.IntentBuilder_(context);
    }

    /**
     * Builder variant for a support fragment, so a later startForResult delivers the result to
     * that fragment rather than to its host activity.
     */
    public static ConversationActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ConversationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when no bean has been stored under beanClass; the stored object is cast to
        // T without a check.
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Runs on each content-view change: it rebinds every view field, attaches the listeners and
     * then calls init().
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = hasViews.internalFindViewById(R.id.caltavio_toolbar);
        mChatList = hasViews.internalFindViewById(R.id.chat_list);
        mMessageText = hasViews.internalFindViewById(R.id.edt_txt_message);
        mBtnSend = hasViews.internalFindViewById(R.id.btn_send);
        mBtnAttach = hasViews.internalFindViewById(R.id.btn_attach_content_element);
        mSendMessageContainer = hasViews.internalFindViewById(R.id.bottom_container);
        mBottomSheet = hasViews.internalFindViewById(R.id.bottomSheet);
        mSystemBar = hasViews.internalFindViewById(R.id.system_message_bar);
        mSystemLoadingBar = hasViews.internalFindViewById(R.id.system_loading_bar);
        mProgressBar = hasViews.internalFindViewById(R.id.progress_bar);
        mSystemMessage = hasViews.internalFindViewById(R.id.txt_system_message);
        // Each listener is attached only when the layout holds that view; if it does not, the
        // field stays null and no click handler exists for it.
        if (mBtnSend!= null) {
            mBtnSend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Routes the click to the superclass handler through the outer instance, so
                    // the overrides in this class still apply to anything onSend calls.
                    ConversationActivity_.this.onSend();
                }

            }
            );
        }
        if (mSystemBar!= null) {
            mSystemBar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConversationActivity_.this.onSystemMessageBarClick();
                }

            }
            );
        }
        if (mBtnAttach!= null) {
            mBtnAttach.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConversationActivity_.this.onAttachContentElement();
                }

            }
            );
        }
        {
            // The message field is looked up a second time as a TextView only to attach the
            // watcher; a layout without it simply gets no text callbacks.
            TextView view = hasViews.internalFindViewById(R.id.edt_txt_message);
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    // Only afterTextChanged forwards, so onTextChange runs once per edit, after
                    // the new text is already in the field; the other two callbacks do nothing.
                    public void afterTextChanged(Editable s) {
                        ConversationActivity_.this.onTextChange();
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                }
                );
            }
        }
        // Called last, so init() can rely on every view field and listener set above being in
        // place.
        init();
    }

    /**
     * Copies extras into fields only for keys that are present, so an intent without a key keeps
     * the field's previous value instead of clearing it.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // An intent without extras leaves all four fields untouched.
        if (extras_!= null) {
            if (extras_.containsKey(CONVERSATION_ID_EXTRA)) {
                conversationId = extras_.getString(CONVERSATION_ID_EXTRA);
            }
            if (extras_.containsKey(CURRENT_USER_ID_EXTRA)) {
                currentUserId = extras_.getString(CURRENT_USER_ID_EXTRA);
            }
            if (extras_.containsKey(ATTACHMENT_METADATA_EXTRA)) {
                // Read as Serializable and cast, so the builder must store a FileMetaData under
                // this key.
                attachmentMetadata = ((FileMetaData) extras_.getSerializable(ATTACHMENT_METADATA_EXTRA));
            }
            if (extras_.containsKey(EXIT_DOWN_EXTRA)) {
                // getBoolean is guarded by containsKey, so exitDown changes only when the key was
                // actually sent.
                exitDown = extras_.getBoolean(EXIT_DOWN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras whenever the intent is replaced, so a new intent overwrites the fields
        // for each key it carries and leaves the others as they were.
        super.setIntent(newIntent);
        injectExtras_();
    }

    void initAdapter() {
        // Already on the main thread: runs inline, so the work is done before this call returns;
        // from any other thread it is posted with no delay and runs later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.initAdapter();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ConversationActivity_.super.initAdapter();
                }
            }
            , 0);
        }
    }

    void onConversationPartnersLoaded() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onConversationPartnersLoaded();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ConversationActivity_.super.onConversationPartnersLoaded();
                }
            }
            , 0);
        }
    }

    void onMessagesLoaded(final List<CItem> conversationItems, final int unreadMessagesPosition) {
        // Always posted, even when called on the main thread, so the superclass body runs on a
        // later main-loop pass, after the caller has returned.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ConversationActivity_.super.onMessagesLoaded(conversationItems, unreadMessagesPosition);
            }
        }
        , 0);
    }

    void onOlderMessagesLoaded(final List<CItem> items, final int position) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ConversationActivity_.super.onOlderMessagesLoaded(items, position);
            }
        }
        , 0);
    }

    /**
     * Like the methods around it, this posts unconditionally, so the field is cleared only after
     * the current main-thread work finishes.
     */
    void clearMessageField() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ConversationActivity_.super.clearMessageField();
            }
        }
        , 0);
    }

    void refreshAttachmentButtonState() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ConversationActivity_.super.refreshAttachmentButtonState();
            }
        }
        , 0);
    }

    void refreshSendButtonState() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ConversationActivity_.super.refreshSendButtonState();
            }
        }
        , 0);
    }

    void showAttachmentFailedIfNecessary() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ConversationActivity_.super.showAttachmentFailedIfNecessary();
            }
        }
        , 0);
    }

    /**
     * Both arguments are captured as finals and passed unchanged to the superclass on the main
     * thread.
     */
    void displayAttachment(final IContentElement element, final String description) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ConversationActivity_.super.displayAttachment(element, description);
            }
        }
        , 0);
    }

    /**
     * Both overloads use the same inline-or-post rule, so a caller already on the main thread sees
     * the chat updated when the call returns.
     */
    void showOrUpdateMessageInChat(final LegacyMessage message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showOrUpdateMessageInChat(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ConversationActivity_.super.showOrUpdateMessageInChat(message);
                }
            }
            , 0);
        }
    }

    void showOrUpdateMessageInChat(final LegacyMessage message, final boolean updateExisting, final int newStatus) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showOrUpdateMessageInChat(message, updateExisting, newStatus);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ConversationActivity_.super.showOrUpdateMessageInChat(message, updateExisting, newStatus);
                }
            }
            , 0);
        }
    }

    void showProgressBar() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgressBar();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ConversationActivity_.super.showProgressBar();
                }
            }
            , 0);
        }
    }

    void hideProgressBar() {
        // Posted with a 700 ms delay, so the bar stays visible at least that long after this call;
        // a showProgressBar made on the main thread in the meantime runs inline before the hide.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ConversationActivity_.super.hideProgressBar();
            }
        }
        , 700);
    }

    void toggleSendEditText() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.toggleSendEditText();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ConversationActivity_.super.toggleSendEditText();
                }
            }
            , 0);
        }
    }

    void refreshConversation() {
        // Tasks with the serial "community_data" run one at a time in submission order, so
        // refreshConversation and loadData never overlap each other.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "community_data") {


            public void execute() {
                try {
                    ConversationActivity_.super.refreshConversation();
                } catch (Throwable e) {
                    // Any failure is handed to the thread's default uncaught-exception handler
                    // instead of ending silently on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    void loadData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "community_data") {


            public void execute() {
                try {
                    ConversationActivity_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    void loadMessages(final boolean shouldScrollUpToUnread, final int limit) {
        // The serial "messages" is shared with loadMoreMessages, processMoreMessages and
        // sendFileMessageOverHttp, so these run strictly one after another in the order they were
        // queued.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "messages") {


            public void execute() {
                try {
                    ConversationActivity_.super.loadMessages(shouldScrollUpToUnread, limit);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    void loadMoreMessages() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "messages") {


            public void execute() {
                try {
                    ConversationActivity_.super.loadMoreMessages();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * The response is processed off the main thread and queued behind any earlier "messages" task,
     * such as the loadMoreMessages that may have fetched it.
     */
    void processMoreMessages(final JSONObject response) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "messages") {


            public void execute() {
                try {
                    ConversationActivity_.super.processMoreMessages(response);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    void sendAttachmentMessageOverHttp() {
        // An empty serial puts this task in no queue, so it can run at the same time as the
        // "messages" tasks, including sendFileMessageOverHttp.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ConversationActivity_.super.sendAttachmentMessageOverHttp();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    void sendFileMessageOverHttp() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "messages") {


            public void execute() {
                try {
                    ConversationActivity_.super.sendFileMessageOverHttp();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Status checking and the processing after it carry no serial, so neither waits for message
     * loading or sending.
     */
    void checkMessageStatus() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ConversationActivity_.super.checkMessageStatus();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    void processMessageStatus(final JSONObject statusResp) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ConversationActivity_.super.processMessageStatus(statusResp);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Both socket-send overloads run off the main thread without a serial, so two sends may run
     * concurrently.
     */
    void sendMessageOverSocket() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ConversationActivity_.super.sendMessageOverSocket();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    void sendMessageOverSocket(final LegacyMessage message) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ConversationActivity_.super.sendMessageOverSocket(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    void checkIfMessageDeliveredShort(final String messageId) {
        // The task waits 1000 ms before running, which gives delivery about one second before the
        // check.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1000, "") {


            public void execute() {
                try {
                    ConversationActivity_.super.checkIfMessageDeliveredShort(messageId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    void checkIfMessageDeliveredLong(final String messageId) {
        // Same check with a 5000 ms delay; for the same message id it runs about four seconds
        // after the short check if both are queued together.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 5000, "") {


            public void execute() {
                try {
                    ConversationActivity_.super.checkIfMessageDeliveredLong(messageId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * The picker result intent is handed over unchanged and handled off the main thread, so any
     * view updates must go through the posting methods above.
     */
    void handleAttachmentSelection(final Intent data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ConversationActivity_.super.handleAttachmentSelection(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds the launch intent for ConversationActivity_; each typed setter stores one extra under
     * the key that injectExtras_ reads back.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConversationActivity_.IntentBuilder_>
    {

        /**
         * Non-null only when the builder was created from a fragment, and this decides which path
         * startForResult takes.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConversationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's current host activity as the context.
            super(fragment.getActivity(), ConversationActivity_.class);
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
                    // A non-Activity context cannot receive a result, so requestCode is dropped
                    // here and no result comes back.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * For example, intent(ctx).conversationId("c1") stores "c1" under CONVERSATION_ID_EXTRA,
         * and injectExtras_ later assigns it to conversationId.
         */
        public ConversationActivity_.IntentBuilder_ conversationId(String conversationId) {
            return super.extra(CONVERSATION_ID_EXTRA, conversationId);
        }

        public ConversationActivity_.IntentBuilder_ currentUserId(String currentUserId) {
            return super.extra(CURRENT_USER_ID_EXTRA, currentUserId);
        }

        public ConversationActivity_.IntentBuilder_ attachmentMetadata(FileMetaData attachmentMetadata) {
            return super.extra(ATTACHMENT_METADATA_EXTRA, attachmentMetadata);
        }

        /**
         * Stored as a boolean extra; when it is not set, injectExtras_ leaves exitDown unchanged.
         */
        public ConversationActivity_.IntentBuilder_ exitDown(boolean exitDown) {
            return super.extra(EXIT_DOWN_EXTRA, exitDown);
        }

    }

}
