/*
 * Runs the chat screen for one conversation: it reloads the stored chat, its contacts and its
 * messages, builds the list rows, and keeps the screen in step with socket events through a
 * community observer that is registered only while the screen is resumed. Text messages are saved
 * as undelivered first and then sent over the socket; their state is settled by a status request
 * and redrawn as sending, delivered or failed. A chosen file is kept in attachmentMetadata until
 * Send, and then goes over HTTP, after an upload is forced if the file still waits for sync.
 * mLimit, the unread snapshot and mLoadingOlder are shared by the loading methods. They decide how
 * many stored messages are shown, where the unread marker goes and how a server page is merged in.
 */
package org.caltavio.android.controllers.activities;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.adapters.BSItemAdapter;
import org.caltavio.android.adapters.ChatMessagesAdapter;
import org.caltavio.android.components.analytics.DefaultAnalytics;
import org.caltavio.android.components.data.CommunityManager;
import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.components.data.ContentElementContext;
import org.caltavio.android.components.data.ContentElementDAO;
import org.caltavio.android.components.data.ConversationDAO;
import org.caltavio.android.components.data.FileManager;
import org.caltavio.android.components.data.MessageDAO;
import org.caltavio.android.components.data.PendingSyncItemDAO;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.components.notifications.NotificationHandler;
import org.caltavio.android.components.socket.DefaultCommunityObserver;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.CommunityObserver;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.AttachmentAttributes;
import org.caltavio.android.models.BSItem;
import org.caltavio.android.models.CItem;
import org.caltavio.android.models.CMItem;
import org.caltavio.android.models.FileMetaData;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LMItem;
import org.caltavio.android.models.LegacyAttachment;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.LegacyConversation;
import org.caltavio.android.models.LegacyMessage;
import org.caltavio.android.models.ModifiedFileMetaData;
import org.caltavio.android.models.UnreadCItem;
import org.caltavio.android.utils.ChatMessageFactory;
import org.caltavio.android.utils.Constants;
import org.caltavio.android.utils.DateUtils;
import org.caltavio.android.utils.MessageDeserializer;

/**
 * The chat screen: the messages of one conversation, sent over the socket, with a pending library
 * file as attachment, older pages loaded on demand, an unread marker and a draft per chat.
 */
public class ConversationActivity extends AppCompatActivity {

    /**
     * Row states passed to showOrUpdateMessageInChat: only STATUS_DELIVERED sets the row's
     * delivered flag, and only STATUS_FAILED makes the adapter show the row as failed.
     */
    static final int STATUS_SENDING = 0, STATUS_DELIVERED = 1, STATUS_FAILED = 2;
    /**
     * Rows added per load-more step, and the page size the server is assumed to use: a response of
     * fewer items than this means there are no older messages.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Number of one-second polls sendFileMessageOverHttp makes while it waits for a pending upload
     * to leave the sync queue.
     */
    private static final int ATTACHMENT_SYNC_WAIT_SECONDS = 10;

    Caltavio mAPP;
    ICaltavioAPI mAPI;
    ContentElementContext mContentElementContext;
    ContentElementDAO mContentElementDAO;
    MessageDAO mMessageDAO;
    ConversationDAO mConversationDAO;
    ContactsDAO mContactsDAO;
    CommunityManager mCommunityManager;
    NotificationHandler mNotificationHandler;
    PendingSyncItemDAO mPendingSyncItemDAO;
    Synchronizer mSynchronizer;
    FileManager mFileManager;
    DefaultAnalytics mAnalytics;

    String conversationId;
    String currentUserId;
    /**
     * The file picked to be sent with the next message. It mirrors ATTACHMENT_METADATA_EXTRA of
     * the intent, and that extra is removed each time this is cleared after a send or by a second
     * tap.
     */
    FileMetaData attachmentMetadata;
    /**
     * Chooses the exit animation in finish: push down when true, push right otherwise.
     */
    boolean exitDown;

    Toolbar mToolbar;
    RecyclerView mChatList;
    EditText mMessageText;
    View mBtnSend;
    View mBtnAttach;
    View mSendMessageContainer;
    ViewGroup mBottomSheet;
    View mSystemBar;
    View mSystemLoadingBar;
    ProgressBar mProgressBar;
    TextView mSystemMessage;

    private ChatMessagesAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private CharSequence mMessageHint;
    /**
     * The conversation last read from storage by reload. It is read once into a local in methods
     * that check it and then use it, so a concurrent reload cannot swap it in between.
     */
    private volatile LegacyConversation mConversation;
    /**
     * Contacts by uuid, the current user included, filled by reload. Entries are only added or
     * replaced. Message rows use this map to find each sender's contact.
     */
    private final Map<String, LegacyContact> mPartners = new ConcurrentHashMap<>();
    /**
     * How many of the newest stored messages buildItems shows. It grows by PAGE_SIZE per local
     * load-more, and by the number of fresh messages after a server page, and it never shrinks.
     */
    private int mLimit = PAGE_SIZE;
    /**
     * Set only while an older-page request is open, so that processMoreMessages can tell that
     * response apart from the newer-messages response of the first load.
     */
    private volatile boolean mLoadingOlder;
    /**
     * Set when an attachment fails. It is cleared as the toast is shown, so each failure shows at
     * most one toast.
     */
    private volatile boolean mAttachmentFailed;
    /**
     * The text typed beside the attachment, captured on Send. It is the text sendAttachment passes
     * with the file, and it is kept across the upload wait.
     */
    private volatile String mAttachmentText = "";
    /**
     * Unread count and since-date as they stood on the first load. They are taken before
     * markAsRead resets the stored chat, so the marker stays in place while the screen is open.
     */
    private int mUnreadCount;
    private String mUnreadSince;

    /**
     * Reacts to socket events only for this conversation: it shows incoming messages, reloads on
     * changes and resends undelivered messages on reconnect.
     */
    private final CommunityObserver mObserver = new DefaultCommunityObserver() {
        @Override
        public void onMessageReceived(LegacyMessage message) {
            super.onMessageReceived(message);
            // Messages of other chats are ignored. A message shown here is marked read at once,
            // because the chat is open.
            if (message.getConversation() != null && conversationId.equals(message.getConversation().getUuid())) {
                showOrUpdateMessageInChat(message);
                markAsRead();
            }
        }

        @Override
        public void onConversationChange(String id) {
            super.onConversationChange(id);
            if (conversationId.equals(id)) {
                refreshConversation();
            }
        }

        @Override
        public void onConnectionChanged(boolean isConnected) {
            super.onConnectionChanged(isConnected);
            // The bar is changed through runOnUiThread, so this callback may run on any thread.
            runOnUiThread(() -> showOfflineBar(!isConnected));
            // On reconnect, every stored undelivered message of the current user is sent again.
            if (isConnected) {
                sendMessageOverSocket();
            }
        }
    };

    /**
     * Sets up the screen from the fields and views already in place. The adapter must exist before
     * loadData, because the load hands its rows to it.
     */
    void init() {
        // A user id that is already set is kept. The app's current user is only the fallback.
        if (TextUtils.isEmpty(currentUserId)) {
            currentUserId = mAPP.getCurrentUserId();
        }
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The chat details have no other entry: the toolbar opens them.
        mToolbar.setOnClickListener(v -> {
            ConversationDetailsActivity_.intent(this).conversationId(conversationId).start();
            overridePendingTransition(R.anim.push_left_in, R.anim.no_change_out);
        });
        // The original hint is saved, so refreshAttachmentButtonState can restore it once the
        // attachment is dropped.
        mMessageHint = mMessageText.getHint();
        initAdapter();
        // The draft is stored per chat under the PREF_UNSEND_MESSAGE_FOR_CHAT prefix plus the
        // conversation id. An empty draft leaves the field as it is.
        String draft = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(Constants.PREF_UNSEND_MESSAGE_FOR_CHAT + conversationId, "");
        if (!TextUtils.isEmpty(draft)) {
            mMessageText.setText(draft);
        }
        refreshAttachmentButtonState();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The observer is registered only between onResume and onPause. The offline bar is
        // refreshed because the connection may have changed while the screen was paused.
        mCommunityManager.registerObserver(mObserver);
        showOfflineBar(!mCommunityManager.isConnected());
        refreshSendButtonState();
    }

    @Override
    protected void onPause() {
        mCommunityManager.unregisterObserver(mObserver);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // The animation is set after super.finish, so it applies to this screen's close.
        overridePendingTransition(R.anim.no_change_out, exitDown ? R.anim.push_down_in : R.anim.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers answer with RC_ATTACH_FILE. A cancelled pick or a result without data is
        // ignored.
        if (requestCode == Constants.RC_ATTACH_FILE && resultCode == RESULT_OK && data != null) {
            handleAttachmentSelection(data);
        }
    }

    // region clicks

    void onSend() {
        // Nothing is sent while the conversation is missing or cannot send. An attachment goes out
        // even with empty text, while a plain message needs non-blank text.
        String text = mMessageText.getText().toString().trim();
        if (mConversation == null || !mConversation.canSend()) {
            return;
        }
        if (attachmentMetadata != null) {
            mAttachmentText = text;
            showProgressBar();
            sendAttachmentMessageOverHttp();
            return;
        }
        if (text.isEmpty()) {
            return;
        }
        // The uuid is made here, so the stored copy, the socket send and later status queries all
        // use the same id.
        LegacyMessage message = new LegacyMessage();
        message.setUuid(UUID.randomUUID().toString());
        message.setText(text);
        message.setSenderId(currentUserId);
        message.setCreatedAt(DateUtils.now());
        message.setSubmittedAt("");
        message.setRawAction("");
        // Marked as sending and not delivered, so the row first shows STATUS_SENDING and
        // sendMessageOverSocket() still finds it as undelivered.
        message.setSending(true);
        message.setConversation(mConversation);
        // Stored first, so an undelivered message is sent again when the socket comes back.
        mMessageDAO.save(message);
        showOrUpdateMessageInChat(message);
        sendMessageOverSocket(message);
        // Clearing the field also leads, through the text-change path, to the saved draft being
        // overwritten with the empty text.
        clearMessageField();
    }

    void onTextChange() {
        refreshSendButtonState();
        String text = mMessageText.getText().toString();
        // The draft is saved on every change. apply writes it in the background, without blocking
        // typing.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(Constants.PREF_UNSEND_MESSAGE_FOR_CHAT + conversationId, text).apply();
    }

    void onAttachContentElement() {
        // A second tap drops the pending attachment, also from the intent that a rebuilt screen reads.
        if (attachmentMetadata != null) {
            attachmentMetadata = null;
            getIntent().removeExtra(ConversationActivity_.ATTACHMENT_METADATA_EXTRA);
            refreshAttachmentButtonState();
            refreshSendButtonState();
            return;
        }
        // No attachment is pending yet: two choices are offered, the library picker in
        // single-select mode or the add-files screen. Both return through onActivityResult.
        List<BSItem> items = new ArrayList<>();
        items.add(new BSItem(R.drawable.ic_folder_black_24dp, getString(R.string.txt_attach_from_library), BSItem.ACTION_ATTACH_FROM_LIBRARY));
        items.add(new BSItem(R.drawable.ic_description_black_24dp, getString(R.string.txt_attach_new_file), BSItem.ACTION_ATTACH_OTHER));
        showBottomSheet(items, item -> {
            if (item.getAction() == BSItem.ACTION_ATTACH_FROM_LIBRARY) {
                MultiSelectFilesActivity_.intent(this).singleSelectMode(true).startForResult(Constants.RC_ATTACH_FILE);
            } else {
                AddFilesActivity_.intent(this).startForResult(Constants.RC_ATTACH_FILE);
            }
        });
    }

    void onSystemMessageBarClick() {
        mSystemLoadingBar.setVisibility(View.VISIBLE);
        refreshConversation();
    }

    // endregion

    // region UI thread

    void initAdapter() {
        // Load-more, attachment taps and failed-row taps from the list all lead back into this
        // screen's methods.
        mAdapter = new ChatMessagesAdapter(new ChatMessagesAdapter.Listener() {
            @Override
            public void onLoadMore() {
                loadMoreMessages();
            }

            @Override
            public void onAttachmentClick(CMItem item) {
                openAttachment(item);
            }

            @Override
            public void onFailedMessageClick(CMItem item) {
                List<BSItem> items = new ArrayList<>();
                items.add(new BSItem(-1, getString(R.string.txt_retry_message), BSItem.ACTION_RETRY));
                items.add(new BSItem(-1, getString(R.string.txt_remove_message), BSItem.ACTION_REMOVE, true));
                // The bottom sheet passes back only the action. The message is looked up again by
                // its id in handleFailedMessage.
                showBottomSheet(items, choice -> handleFailedMessage(item.msgId, choice.getAction()));
            }
        });
        mLayoutManager = new LinearLayoutManager(this);
        // With stack-from-end, a short chat sits at the bottom, next to the input.
        mLayoutManager.setStackFromEnd(true);
        mChatList.setLayoutManager(mLayoutManager);
        mChatList.setAdapter(mAdapter);
    }

    void onConversationPartnersLoaded() {
        LegacyConversation conversation = mConversation;
        if (conversation == null || getSupportActionBar() == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        String subtitle = null;
        // The current user's own contact is skipped. With several partners, the subtitle ends as
        // the online state of the last one in map order, but it is only shown for a one-to-one
        // chat.
        for (LegacyContact partner : mPartners.values()) {
            if (!partner.getUuid().equals(currentUserId)) {
                names.add(partner.getFullName());
                subtitle = partner.getOnlineState() != null ? partner.getOnlineState().toString().toLowerCase() : null;
            }
        }
        // The title is the chat name when the chat is named, otherwise the partner names joined by
        // commas, and the generic group title when no partner contact is stored.
        String title = conversation.isNamed() ? conversation.getName()
                : names.isEmpty() ? getString(R.string.ttl_chat_group) : TextUtils.join(", ", names);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle(conversation.isGroup() ? null : subtitle);
        mAdapter.setShowPartnerNames(conversation.isGroup());
        toggleSendEditText();
    }

    void onMessagesLoaded(List<CItem> conversationItems, int unreadMessagesPosition) {
        mAdapter.setItems(conversationItems);
        mSystemLoadingBar.setVisibility(View.GONE);
        // With an unread marker, the list scrolls so the marker is at the top. Otherwise it
        // scrolls to the newest row, and it does not scroll for an empty chat.
        if (unreadMessagesPosition >= 0) {
            mLayoutManager.scrollToPositionWithOffset(unreadMessagesPosition, 0);
        } else if (!conversationItems.isEmpty()) {
            mChatList.scrollToPosition(conversationItems.size() - 1);
        }
    }

    void onOlderMessagesLoaded(List<CItem> items, int position) {
        mAdapter.setItems(items);
        // Keeps the row that was on top in place: position counts the rows added above it.
        mLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    void clearMessageField() {
        mMessageText.setText("");
    }

    void refreshAttachmentButtonState() {
        mBtnAttach.setSelected(attachmentMetadata != null);
        mMessageText.setHint(attachmentMetadata != null
                ? getString(R.string.lbl_chat_attachment, attachmentMetadata.getName()) : mMessageHint);
    }

    void refreshSendButtonState() {
        // For example, blank text with an attachment enables Send, while blank text alone does
        // not. Both cases also need a conversation that can send.
        boolean hasContent = mMessageText.getText().toString().trim().length() > 0 || attachmentMetadata != null;
        mBtnSend.setEnabled(hasContent && mConversation != null && mConversation.canSend());
    }

    void showAttachmentFailedIfNecessary() {
        // The flag is cleared first, so a later call shows nothing until another failure sets it.
        if (mAttachmentFailed) {
            mAttachmentFailed = false;
            Toast.makeText(this, R.string.err_attachment_failed, Toast.LENGTH_LONG).show();
        }
    }

    void displayAttachment(IContentElement element, String description) {
        // The element goes to the detail screen through the shared content-element context, and
        // only the flag and the description go in the intent.
        mContentElementContext.setContentElements(Collections.singletonList(element));
        AllFilesDetailActivity_.intent(this).isAttachment(true).attachmentId(description).start();
        overridePendingTransition(R.anim.push_left_in, R.anim.no_change_out);
    }

    void showOrUpdateMessageInChat(LegacyMessage message) {
        showOrUpdateMessageInChat(message, true, message.isDelivered() ? STATUS_DELIVERED : STATUS_SENDING);
    }

    void showOrUpdateMessageInChat(LegacyMessage message, boolean updateExisting, int newStatus) {
        // The row is built from the sender's contact in mPartners. When the factory gives no row,
        // nothing is shown.
        CMItem item = new ChatMessageFactory(this).from(message, currentUserId, mPartners.get(message.getSenderId()));
        if (item == null) {
            return;
        }
        item.delivered = newStatus == STATUS_DELIVERED;
        int position = mAdapter.showOrUpdate(item, newStatus == STATUS_FAILED);
        // The list only follows the row when it is the last one, so a status change higher up does
        // not pull a user who is reading older messages.
        if (position == mAdapter.getItemCount() - 1) {
            mChatList.scrollToPosition(position);
        }
    }

    void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    void toggleSendEditText() {
        mSendMessageContainer.setVisibility(mConversation != null && mConversation.canSend() ? View.VISIBLE : View.GONE);
        refreshSendButtonState();
    }

    // endregion

    // region background

    void loadData() {
        reload(true);
    }

    void refreshConversation() {
        reload(false);
    }

    void loadMessages(boolean shouldScrollUpToUnread, int limit) {
        // Rows are built from storage. The server call further down only runs on the first load.
        List<LegacyMessage> messages = sortedMessages();
        List<CItem> items = buildItems(messages, limit);
        int unreadPosition = -1;
        // The last UnreadCItem index wins. buildItems adds at most one, so this finds the marker
        // or leaves -1.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof UnreadCItem) {
                unreadPosition = i;
            }
        }
        onMessagesLoaded(items, unreadPosition);
        // A refresh stops here. Only the first load asks the server for the latest page (when
        // nothing is stored) or for the messages after the newest stored one.
        if (!shouldScrollUpToUnread) {
            return;
        }
        DefaultCaltavioResponseHandler handler = new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                processMoreMessages(response);
            }
        };
        // Nothing stored yet: the latest page; otherwise what came after the newest stored message.
        if (messages.isEmpty()) {
            mAPI.messagesOlderThan(conversationId, DateUtils.now(), handler);
        } else {
            mAPI.messagesNewerThan(conversationId, messages.get(messages.size() - 1).getCreatedAt(), handler);
        }
    }

    /**
     * Older rows come from storage first. For example, with 45 stored and mLimit 20, before is 20,
     * mLimit grows to 40, and position is 40 - 20 = 20. With 30 stored it is min(30, 40) - 20 =
     * 10.
     */
    void loadMoreMessages() {
        List<LegacyMessage> messages = sortedMessages();
        if (messages.size() > mLimit) {
            int before = Math.min(messages.size(), mLimit);
            mLimit += PAGE_SIZE;
            List<CItem> items = buildItems(messages, mLimit);
            onOlderMessagesLoaded(items, Math.min(messages.size(), mLimit) - before);
        } else if (mConversation != null && mConversation.hasMoreMessages() && !messages.isEmpty()) {
            mLoadingOlder = true;
            mAPI.messagesOlderThan(conversationId, messages.get(0).getCreatedAt(), new DefaultCaltavioResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    processMoreMessages(response);
                }

                @Override
                public void onError(int statusCode, JSONObject response) {
                    super.onError(statusCode, response);
                    mLoadingOlder = false;
                    // No retry loop: the load-more row goes away until the screen is reloaded.
                    mConversation.setHasMoreMessages(false);
                    loadMessages(false, mLimit);
                }
            });
        }
    }

    /**
     * Merges a page of messages from the server. Messages whose uuid is already stored are
     * dropped, so a page that overlaps storage saves nothing twice.
     */
    void processMoreMessages(JSONObject response) {
        JSONArray array = response.optJSONArray("chat_messages");
        LegacyConversation conversation = mConversation;
        if (array == null || conversation == null) {
            return;
        }
        Set<String> known = new HashSet<>();
        for (LegacyMessage message : mMessageDAO.findAllMessages(conversationId)) {
            known.add(message.getUuid());
        }
        List<LegacyMessage> fresh = new ArrayList<>();
        // The deserializer links each message to the in-memory conversation taken above.
        for (LegacyMessage message : new MessageDeserializer().deserialize(array, conversation)) {
            if (!known.contains(message.getUuid())) {
                fresh.add(message);
            }
        }
        mMessageDAO.saveAll(fresh);
        if (mLoadingOlder) {
            mLoadingOlder = false;
            // The has-more flag is judged by the raw page size, not by the fresh count. For
            // example, 20 returned means there may be more, while 7 means the top was reached.
            conversation.setHasMoreMessages(array.length() >= PAGE_SIZE);
            // Only the flag goes to the stored chat: it may have been marked read since it was loaded.
            LegacyConversation stored = mConversationDAO.findById(conversationId);
            if (stored != null) {
                stored.setHasMoreMessages(conversation.hasMoreMessages());
                stored.save();
            }
            // The limit grows by the fresh count, so the older messages just saved fall inside the
            // shown window. position is the same count of rows added above.
            mLimit += fresh.size();
            onOlderMessagesLoaded(buildItems(sortedMessages(), mLimit), fresh.size());
        } else if (!fresh.isEmpty()) {
            mLimit += fresh.size();
            onMessagesLoaded(buildItems(sortedMessages(), mLimit), -1);
        }
    }

    /**
     * Sends the pending attachment with mAttachmentText. A file still queued for sync is first
     * uploaded by sendFileMessageOverHttp, which calls back here once the queue entry is gone.
     */
    void sendAttachmentMessageOverHttp() {
        FileMetaData metadata = attachmentMetadata;
        if (metadata == null) {
            hideProgressBar();
            return;
        }
        // The element may have been deleted since it was picked. In that case the send fails with
        // the toast.
        IContentElement element = mContentElementDAO.findById(metadata.getItemType(), metadata.getId());
        if (element == null) {
            attachmentFailed();
            return;
        }
        if (mPendingSyncItemDAO.findById(metadata.getId()) != null) {
            // The server does not know the file yet.
            sendFileMessageOverHttp();
            return;
        }
        mAPI.sendAttachment(conversationId, mAttachmentText, element, new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Every trace of the attachment is cleared only after the server accepted it. On
                // error, the attachment and the text stay, so Send can be tried again.
                attachmentMetadata = null;
                // Sent: a screen rebuilt from the intent (after a turn) must not send it again.
                getIntent().removeExtra(ConversationActivity_.ATTACHMENT_METADATA_EXTRA);
                mAttachmentText = "";
                clearMessageField();
                refreshAttachmentButtonState();
                hideProgressBar();
                refreshConversation();
            }

            @Override
            public void onError(int statusCode, JSONObject response) {
                super.onError(statusCode, response);
                attachmentFailed();
            }
        });
    }

    /**
     * Uploads a file that is still waiting for sync, then sends it; gives up after a few seconds.
     */
    void sendFileMessageOverHttp() {
        // The flow is sync, then poll once a second for up to ATTACHMENT_SYNC_WAIT_SECONDS. When
        // the pending entry disappears, sendAttachmentMessageOverHttp runs again and now takes the
        // direct path.
        FileMetaData metadata = attachmentMetadata;
        if (metadata == null) {
            return;
        }
        mSynchronizer.sync(true);
        for (int i = 0; i < ATTACHMENT_SYNC_WAIT_SECONDS; i++) {
            if (mPendingSyncItemDAO.findById(metadata.getId()) == null) {
                sendAttachmentMessageOverHttp();
                return;
            }
            SystemClock.sleep(1000);
        }
        attachmentFailed();
    }

    /**
     * Asks the server for the state of every undelivered message of this chat. With none, no
     * request is made.
     */
    void checkMessageStatus() {
        List<String> ids = new ArrayList<>();
        for (LegacyMessage message : mMessageDAO.findAllUndeliveredMessages(conversationId)) {
            ids.add(message.getUuid());
        }
        if (ids.isEmpty()) {
            return;
        }
        mAPI.messageStatus(ids, new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                processMessageStatus(response);
            }
        });
    }

    /**
     * Statuses without an id or with another value are skipped. A null array makes the loop run
     * zero times.
     */
    void processMessageStatus(JSONObject statusResp) {
        JSONArray statuses = statusResp.optJSONArray("message_statuses");
        for (int i = 0; statuses != null && i < statuses.length(); i++) {
            JSONObject status = statuses.optJSONObject(i);
            String state = status != null ? status.optString("status") : "";
            // A read message has also been delivered, so both states mark it delivered. Messages
            // already marked are not saved or redrawn again.
            if (state.equals("delivered") || state.equals("read")) {
                LegacyMessage message = mMessageDAO.findById(status.optString("message_id"));
                if (message != null && !message.isDelivered()) {
                    message.setDelivered(true);
                    message.setSending(false);
                    mMessageDAO.save(message);
                    showOrUpdateMessageInChat(message, true, STATUS_DELIVERED);
                }
            }
        }
    }

    /**
     * Only the current user's own undelivered messages are sent again, never stored messages of
     * other senders.
     */
    void sendMessageOverSocket() {
        for (LegacyMessage message : mMessageDAO.findAllUndeliveredMessages(conversationId)) {
            if (currentUserId.equals(message.getSenderId())) {
                sendMessageOverSocket(message);
            }
        }
    }

    void sendMessageOverSocket(LegacyMessage message) {
        // Without a socket the message stays stored as undelivered until the connection is back.
        if (mCommunityManager.isConnected()) {
            mCommunityManager.sendMessage(conversationId, message);
        }
        // The delivery check runs whether or not the socket was connected.
        checkIfMessageDeliveredShort(message.getUuid());
    }

    /**
     * If the message is still undelivered, a status request is sent and the row is checked again
     * right away. A later delivered answer redraws the row through processMessageStatus.
     */
    void checkIfMessageDeliveredShort(String messageId) {
        LegacyMessage message = mMessageDAO.findById(messageId);
        if (message != null && !message.isDelivered()) {
            checkMessageStatus();
            checkIfMessageDeliveredLong(messageId);
        }
    }

    /**
     * A message still undelivered in storage is drawn as failed, which offers retry or remove when
     * tapped.
     */
    void checkIfMessageDeliveredLong(String messageId) {
        LegacyMessage message = mMessageDAO.findById(messageId);
        if (message != null && !message.isDelivered()) {
            showOrUpdateMessageInChat(message, true, STATUS_FAILED);
        }
    }

    /**
     * Takes the picker result as the pending attachment. It uses the first entry of a list result
     * that was not removed, or the id, type and name extras when there is no list.
     */
    void handleAttachmentSelection(Intent data) {
        FileMetaData selected = null;
        Object list = data.getSerializableExtra(Constants.EXTRA_CE_LIST);
        if (list instanceof List) {
            for (Object entry : (List<?>) list) {
                if (entry instanceof ModifiedFileMetaData && !((ModifiedFileMetaData) entry).isRemoved()) {
                    selected = (FileMetaData) entry;
                    break;
                }
            }
        } else if (data.hasExtra(Constants.EXTRA_CE_ID)) {
            selected = new FileMetaData(data.getStringExtra(Constants.EXTRA_CE_ID),
                    (ItemType) data.getSerializableExtra(Constants.EXTRA_CE_TYPE),
                    data.getStringExtra(Constants.EXTRA_CE_NAME));
        }
        // The stored element is required. When it is not found, the failure toast appears only if
        // something was selected, so an empty result passes silently.
        IContentElement element = selected != null ? mContentElementDAO.findById(selected.getItemType(), selected.getId()) : null;
        if (element == null) {
            mAttachmentFailed = selected != null;
            showAttachmentFailedIfNecessary();
            return;
        }
        // The metadata is rebuilt from the stored element, so the id, type and name match what
        // sendAttachmentMessageOverHttp will look up.
        attachmentMetadata = new FileMetaData(element.getUuid(), element.getObjectType(), element.getName());
        if (mPendingSyncItemDAO.findById(element.getUuid()) != null) {
            // New files are uploaded right away, so they are likely known by the time Send is hit.
            mSynchronizer.sync(true);
        }
        refreshAttachmentButtonState();
        refreshSendButtonState();
    }

    // endregion

    private void reload(boolean firstLoad) {
        // Reloads the chat. A conversation gone from storage closes the screen.
        LegacyConversation conversation = mConversationDAO.findById(conversationId);
        if (conversation == null) {
            finish();
            return;
        }
        mConversation = conversation;
        mCommunityManager.loadConversationPartnersIfNecessary(conversation);
        // The current user is added to the partner ids, so that user's own contact is loaded into
        // mPartners too.
        List<String> ids = new ArrayList<>(conversation.getConversationPartners());
        ids.add(currentUserId);
        for (LegacyContact contact : mContactsDAO.in(ids)) {
            mPartners.put(contact.getUuid(), contact);
        }
        onConversationPartnersLoaded();
        // The unread snapshot is taken before markAsRead below, which may reset the stored count
        // to 0.
        if (firstLoad) {
            mUnreadCount = conversation.getUnreadMessagesCount();
            mUnreadSince = conversation.getUnreadMessagesSinceDate();
        }
        loadMessages(firstLoad, mLimit);
        mNotificationHandler.cancelNotification(conversationId);
        markAsRead();
    }

    /**
     * Uses the stored conversation, not mConversation, so a count already reset is seen and no
     * second request is sent.
     */
    private void markAsRead() {
        LegacyConversation conversation = mConversationDAO.findById(conversationId);
        if (conversation == null || conversation.getUnreadMessagesCount() == 0) {
            return;
        }
        // When connected, the chat is marked read over the socket and the local count is cleared.
        // Offline, the HTTP call is made and the stored count is left as it is.
        if (mCommunityManager.isConnected()) {
            mCommunityManager.markAsReadOverSocket(conversationId, DateUtils.now());
            conversation.setUnreadMessagesCount(0);
            conversation.setUnreadMessagesSinceDate(null);
            conversation.save();
        } else {
            mCommunityManager.markAsReadOverHttp(conversationId);
        }
    }

    /**
     * Stored messages, oldest first, sorted into a new list. Two messages compare as equal when
     * either date cannot be parsed.
     */
    private List<LegacyMessage> sortedMessages() {
        List<LegacyMessage> messages = new ArrayList<>(mMessageDAO.findAllMessages(conversationId));
        Collections.sort(messages, (a, b) -> {
            Date first = DateUtils.parse(a.getCreatedAt()), second = DateUtils.parse(b.getCreatedAt());
            return first == null || second == null ? 0 : first.compareTo(second);
        });
        return messages;
    }

    /**
     * The last limit messages, with a load-more row on top when there is more and the unread
     * marker, as it was when the screen opened, before the first unread message of someone else.
     */
    private List<CItem> buildItems(List<LegacyMessage> messages, int limit) {
        // Rows may start with a load-more row. It is added when storage holds more than limit or
        // the server reports more.
        List<CItem> items = new ArrayList<>();
        LegacyConversation conversation = mConversation;
        if (messages.size() > limit || (conversation != null && conversation.hasMoreMessages())) {
            items.add(new LMItem());
        }
        // The marker needs a positive unread snapshot and a parsable since-date.
        Date unreadSince = mUnreadCount > 0 ? DateUtils.parse(mUnreadSince) : null;
        ChatMessageFactory factory = new ChatMessageFactory(this);
        // The window is the newest limit messages. For example, 50 stored with limit 20 gives
        // subList(30, 50), and 10 stored gives all of them.
        for (LegacyMessage message : messages.subList(Math.max(0, messages.size() - limit), messages.size())) {
            Date created = DateUtils.parse(message.getCreatedAt());
            // The marker goes before the first message from someone else created at or after the
            // since-date. unreadSince is then nulled, so the marker is added only once.
            if (unreadSince != null && created != null && !created.before(unreadSince) && !currentUserId.equals(message.getSenderId())) {
                items.add(new UnreadCItem(mUnreadCount));
                unreadSince = null;
            }
            items.add(factory.from(message, currentUserId, mPartners.get(message.getSenderId())));
        }
        return items;
    }

    /**
     * The loading spinner is also hidden here, which ends a tap on the bar that started a reload.
     */
    private void showOfflineBar(boolean offline) {
        mSystemLoadingBar.setVisibility(View.GONE);
        mSystemMessage.setText(R.string.lbl_chat_offline);
        mSystemBar.setVisibility(offline ? View.VISIBLE : View.GONE);
    }

    private void attachmentFailed() {
        mAttachmentFailed = true;
        showAttachmentFailedIfNecessary();
        hideProgressBar();
    }

    /**
     * Retry draws the row as sending again and resends it. Remove deletes the message from storage
     * and from the list. A message already gone does nothing.
     */
    private void handleFailedMessage(String messageId, int action) {
        LegacyMessage message = mMessageDAO.findById(messageId);
        if (message == null) {
            return;
        }
        if (action == BSItem.ACTION_RETRY) {
            showOrUpdateMessageInChat(message, true, STATUS_SENDING);
            sendMessageOverSocket(message);
        } else if (action == BSItem.ACTION_REMOVE) {
            mMessageDAO.remove(message);
            mAdapter.remove(messageId);
        }
    }

    /**
     * Finds the tapped attachment by its uuid inside the stored message and fetches its attributes
     * before opening it.
     */
    private void openAttachment(CMItem item) {
        LegacyMessage message = mMessageDAO.findById(item.msgId);
        if (message == null) {
            return;
        }
        for (LegacyAttachment attachment : message.getAttachments()) {
            if (attachment.getUuid().equals(item.attachmentId)) {
                mAPI.getAttachment(attachment, new DefaultCaltavioResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // The response is mapped onto AttachmentAttributes, copied into the
                        // attachment, and turned into a content element. The element's uuid is set
                        // to the attachment's and its sharer is found by the user id in the
                        // response.
                        AttachmentAttributes attributes = new Gson().fromJson(response.toString(), AttachmentAttributes.class);
                        attachment.setAttachmentAttributes(attributes);
                        attachment.copyAttributes();
                        IContentElement element = attachment.toContentElement();
                        element.setSharedBy(mContactsDAO.findById(attributes.getUserId()));
                        element.setUuid(attachment.getUuid());
                        displayAttachment(element, attachment.getAttachmentId());
                    }
                });
                // The selection is tracked when the request starts, not when it succeeds. After
                // the first match, the method returns.
                mAnalytics.trackItemSelection("Chat List > Chat > " + conversationId, attachment.getType().asString(), attachment.getAttachmentId());
                return;
            }
        }
    }

    /**
     * The sheet's content is rebuilt on each call, replacing the previous list, and its title is
     * hidden.
     */
    private void showBottomSheet(List<BSItem> items, BSItemAdapter.ItemListener listener) {
        BottomSheetBehavior<ViewGroup> behavior = BottomSheetBehavior.from(mBottomSheet);
        View view = LayoutInflater.from(this).inflate(R.layout.view_chat_bottom_sheet, mBottomSheet, false);
        view.findViewById(R.id.txt_title).setVisibility(View.GONE);
        RecyclerView list = view.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The sheet is hidden before the chosen item's listener runs.
        list.setAdapter(new BSItemAdapter(items, item -> {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            listener.onItemClick(item);
        }));
        mBottomSheet.removeAllViews();
        mBottomSheet.addView(view);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
