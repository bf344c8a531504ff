/*
 * Shows the details of one chat whose id arrives as the conversationId extra: a group name field
 * that only admins can edit, a participant list, the notification mute state and the chat's
 * attachments. Each resume registers a community observer and loads the conversation from the
 * local DAO on a background thread. That load queues an attachment refresh (local first, then
 * remote) and a member load, and the UI is updated on the UI thread. Bottom-sheet rows carry
 * integer action codes that handleBottomSheetChoice maps to API calls, and socket events reload
 * the conversation or refresh attachments and online states. Back and home both go through
 * saveAndClose, which sends a changed group name before finishing with a slide-out animation.
 */
package org.caltavio.android.controllers.activities;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.tonicartos.superslim.LayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.adapters.BSItemAdapter;
import org.caltavio.android.adapters.CaltavioItemAdapter;
import org.caltavio.android.components.analytics.DefaultAnalytics;
import org.caltavio.android.components.data.AttachmentDAO;
import org.caltavio.android.components.data.CommunityManager;
import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.components.data.ContentElementContext;
import org.caltavio.android.components.data.ContentElementDAO;
import org.caltavio.android.components.data.ConversationDAO;
import org.caltavio.android.components.data.MessageDAO;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.components.socket.DefaultCommunityObserver;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.CommunityObserver;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.interfaces.OnContentElementClickListener;
import org.caltavio.android.models.AttachmentAttributes;
import org.caltavio.android.models.BSItem;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyAttachment;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.LegacyConversation;
import org.caltavio.android.models.LegacyMessage;
import org.caltavio.android.utils.ConversationDeserializer;
import org.caltavio.android.utils.DateUtils;
import org.caltavio.android.utils.MessageDeserializer;
import org.caltavio.android.utils.Utils;
import org.caltavio.android.views.ChatParticipantView;
import org.caltavio.android.views.ChatParticipantView_;

/**
 * AndroidAnnotations generates an underscore-suffixed subclass that sets this layout and injects
 * the beans, the extra and the views below; that subclass is what gets launched, which is why
 * other screens here are started through their own underscore intent builders.
 */
@EActivity(R.layout.activity_conversation_details)
public class ConversationDetailsActivity extends AppCompatActivity {
    @Bean
    ICaltavioAPI mAPI;
    @Bean
    AttachmentDAO mAttachmentDAO;
    @Bean
    ConversationDAO mConversationDAO;
    @Bean
    MessageDAO mMessageDAO;
    @Bean
    ContactsDAO mContactsDAO;
    @Bean
    ContentElementDAO mContentElementDAO;
    @Bean
    ContentElementContext mContentElementContext;
    @Bean
    CommunityManager mCommunityManager;
    @Bean
    Caltavio mCaltavio;
    @Bean
    DefaultAnalytics mAnalytics;

    /**
     * Id of the chat shown; onResume finishes the screen when it is null or empty, so every later
     * method can rely on it being set.
     */
    @Extra("conversationId")
    String conversationId;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.recyclerView)
    RecyclerView mAttachmentsList;
    @ViewById(R.id.groupName)
    EditText mGroupName;
    @ViewById(R.id.container_members_card)
    CardView mContainerMembersCard;
    @ViewById(R.id.container_name)
    View mContainerName;
    @ViewById(R.id.group_members_label)
    TextView mGroupParticipantsLabel;
    @ViewById(R.id.btn_invite_to_chat)
    View mBtnInviteToChat;
    @ViewById(R.id.txt_notifications)
    TextView mTxtNotifications;
    @ViewById(R.id.nested_scrollview)
    NestedScrollView mNestedScrollView;
    @ViewById(R.id.container)
    View mContainer;

    /**
     * Created in init and afterwards touched only on the UI thread; loadAttachments chooses
     * between setItems and updateItems by its item count.
     */
    private CaltavioItemAdapter mAttachmentsAdapter;
    /**
     * Holds the sheet currently shown; the dismiss listener resets it to null, and each
     * showBottomSheetDialog call replaces it with a new dialog.
     */
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Behavior of the current sheet, used by the item click handler to hide the sheet before the
     * chosen action runs.
     */
    private BottomSheetBehavior mBehavior;

    /**
     * Written by loadConversation on a background thread and read by UI code; it is null until the
     * first load finishes and again after a reload that no longer finds the chat.
     */
    LegacyConversation mConversation;
    /**
     * Null until loadMembers runs; handleParticipants treats null as "hide the members card" and
     * updateOnlineState skips it.
     */
    private List<LegacyContact> mParticipants;

    /**
     * Set while a rename request is pending so a second back or home press cannot send the request
     * twice or finish twice.
     */
    private boolean saving = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here is paired with the unregister in onPause, and the reload on each
        // resume picks up changes made on screens started from here, such as the invite screen.
        if (!TextUtils.isEmpty(conversationId)) {
            mCommunityManager.registerObserver(mCommunityObserver);
            loadConversation();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Unregistered before the activity pauses so socket events stop reloading data for a
        // screen that is no longer in front.
        mCommunityManager.unregisterObserver(mCommunityObserver);
        super.onPause();
    }

    //region Lifecycle
    /* ********************************************************************************************
     * Lifecycle related methods and Event handling                                               *
     * *******************************************************************************************/
    @AfterViews
    void init() {
        // Keeps the soft keyboard from opening for the group name field when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.ttl_chat_details);
        }
        mAttachmentsAdapter = new CaltavioItemAdapter(this);
        mAttachmentsAdapter.setOnContentElementClickListener(mOnAttachmentClickListener);
        // The attachments list uses the SuperSLIM LayoutManager rather than a plain RecyclerView
        // manager, and the adapter reports row counts and heights used later by
        // fixRecyclerviewMinHeight.
        mAttachmentsList.setLayoutManager(new LayoutManager(this));
        mAttachmentsList.setAdapter(mAttachmentsAdapter);
        // Must run after the views are bound, since it sizes mContainer and attaches a scroll
        // listener to mNestedScrollView.
        fixNestedScrollViewScrolling();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //display leave action if multiparty
        if (mConversation != null && mConversation.isGroup()) {
            getMenuInflater().inflate(R.menu.conversation_details_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home and the leave item are both handled here; super is still called afterwards, and any
        // other id falls through to it.
        switch (id) {
            case android.R.id.home:
                saveAndClose();
                break;
            case R.id.action_leave:
                leaveConversation();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Does not call super; the screen closes through finish, either at once or after the
        // rename request answers.
        saveAndClose();
    }

    @Override
    public void finish() {
        // The exit animation is applied on every finish, including the ones from onResume,
        // loadConversation and the API callbacks.
        super.finish();
        overridePendingTransition(R.anim.no_change_out, R.anim.push_right_out);
    }
    /* ********************************************************************************************
     * Util methods                                                                               *
     * *******************************************************************************************/
    @UiThread
    void onConversationLoaded() {
        // Only group chats reach handleParticipants and the name and invite views from here; for a
        // one-to-one chat these views keep the visibility they already have.
        if (mConversation.isGroup()) {
            // Admin rights decide both whether the name can be edited and whether the invite
            // button is shown.
            boolean isAdmin = mConversation.isAdmin(mCaltavio.getCurrentUserId());
            String groupName  = mConversation.getName();
            // A blank server name leaves whatever text the field already holds.
            if (!TextUtils.isEmpty(groupName)) {
                mGroupName.setText(groupName);
            }
            mContainerName.setVisibility(View.VISIBLE);
            mGroupName.setEnabled(isAdmin);
            handleParticipants();
            mBtnInviteToChat.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        }
        //display mute/unmute
        handleMutedStatus();
        // The leave action depends on the conversation, which loads after the menu was built.
        invalidateOptionsMenu();
    }

    /**
     * Syncs the rows in the members container with mParticipants, keyed by contact uuid stored as
     * each row's tag: rows whose uuid is no longer present are removed, then every participant's
     * row is created or updated.
     */
    void handleParticipants() {
        LinearLayout container = mContainerMembersCard.findViewById(R.id.container_members);
        //sync participants
        if (mParticipants == null) {
            container.removeAllViews();
            mContainerMembersCard.setVisibility(View.GONE);
            return;
        } else { //update label and remove stale participant views
            if (mConversation.isGroup()) {
                String label = getString(R.string.lbl_participants);
                // An empty list shows the bare label; three participants show the label followed
                // by " (3)".
                if (mParticipants.isEmpty()) {
                    mGroupParticipantsLabel.setText(label);
                } else {
                    mGroupParticipantsLabel.setText(label + " (" + mParticipants.size() + ")");
                }
            } else {
                mGroupParticipantsLabel.setText(R.string.lbl_conversation_partner);
                mBtnInviteToChat.setVisibility(View.GONE);
            }
            //make a list of uuids
            List<String> participantUuids = new ArrayList<>();
            List<View> viewsToRemove = new ArrayList<>();

            //retrieve uuids
            for (LegacyContact participant : mParticipants) {
                participantUuids.add(participant.getUuid());
            }
            //find all views not in participant list
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof ChatParticipantView) {
                    // Rows get their uuid tag in createOrUpdateChatParticipantViewFromContact, so
                    // the tag identifies which contact a row shows.
                    if (!participantUuids.contains(child.getTag().toString())) {
                        viewsToRemove.add(child);
                    }
                }
            }
            //remove views for participants who do not exist as participants anymore
            for (View view : viewsToRemove) {
                container.removeView(view);
            }
        }
        //update all participant views
        for (LegacyContact contact: mParticipants) {
            // isMe is passed as the first argument: a new row for the current user is appended at
            // the end, and any other new row goes before the last one. With an empty container,
            // adding the current user gives [Me]; then A gets index 1 - 1 = 0, giving [A, Me];
            // then B gets index 2 - 1 = 1, giving [A, B, Me].
            boolean isMe = contact.getUuid().equals(mCaltavio.getCurrentUserId());
            createOrUpdateChatParticipantViewFromContact(contact, mCaltavio.getCurrentUserId(), isMe);
        }
        //show container
        mContainerMembersCard.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a participant row for the contact, or updates the existing one.
     * A newly created row is appended at the end if {@code first} is set, otherwise before the last row.
     */
    private void createOrUpdateChatParticipantViewFromContact(final LegacyContact contact, String currentUserId, boolean first) {
        // isMe is recomputed from the uuid; the current user's online state is taken from the
        // device's network availability and saved to the contact before the row is drawn.
        boolean isMe = contact.getUuid().equals(currentUserId);
        if (isMe) {
            boolean networkAvailable = Utils.isNetworkAvailable(this);
            contact.setOnlineState(networkAvailable ? LegacyContact.OnlineState.ONLINE : LegacyContact.OnlineState.OFFLINE);
            contact.save();
        }
        LinearLayout container = mContainerMembersCard.findViewById(R.id.container_members);
        boolean addToContainer = false;
        // An existing row is found by its uuid tag and reused, so a reload updates rows in place
        // instead of duplicating them.
        ChatParticipantView chatParticipantView = (ChatParticipantView) container.findViewWithTag(contact.getUuid());
        if (chatParticipantView == null) {
            chatParticipantView = ChatParticipantView_.build(this);
            chatParticipantView.setContact(contact);
            addToContainer = true;
        } else {
            chatParticipantView.updateContact(contact);
        }
        chatParticipantView.setText(isMe ? getString(R.string.you) : contact.getFullName());
        // The admin marker is refreshed on every call, so promotions and demotions appear after
        // the next reload.
        chatParticipantView.setAdmin(mConversation.isAdmin(contact.getUuid()));
        // Retagged on every call so later tag lookups here, the stale-row sweep in
        // handleParticipants and the observer's online updates find this row.
        chatParticipantView.setTag(contact.getUuid());
        // The current user's own row gets no click listener, so no actions sheet can open for
        // oneself.
        if (!isMe) {
            chatParticipantView.setOnClickListener(v -> {
                LegacyContact legacyContact = ((ChatParticipantView)v).getContact();
                if (legacyContact != null) {
                    // The sheet is built from the contact captured when the listener was set; an
                    // empty title hides the title view in showBottomSheetDialog.
                    showBottomSheetDialog("", createChatParticipantsBSItems(contact.getUuid(), contact.getFullName()));
                }
            });
        }
        // When the container is empty and first is false this gives 0 - 1 = -1, which the check
        // below clamps to 0.
        int index = first ? container.getChildCount() : container.getChildCount() - 1;
        if (index < 0) {
            index = 0;
        }
        // Only newly built rows are inserted; an existing row keeps its position and is updated in
        // place.
        if (addToContainer) {
            container.addView(chatParticipantView, index, new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Posts to the UI thread, so API callbacks may call it directly. Muted with no end time, or
     * with an end time that does not parse, shows the plain muted text; otherwise a time today
     * shows "muted until" and any other day the "until tomorrow" text. Muting for 8 hours at 20:00
     * ends at 04:00 the next day, so the tomorrow text is chosen.
     */
    @UiThread
    void handleMutedStatus() {
        if (mConversation.isMuted()) {
            if (TextUtils.isEmpty(mConversation.getMutedUntil())) {
                mTxtNotifications.setText(R.string.lbl_notifications_muted);
            } else {
                Date date = DateUtils.parse(mConversation.getMutedUntil());
                if (date != null) {
                    if (DateUtils.isToday(date.getTime())) {
                        mTxtNotifications.setText(getString(R.string.lbl_notifications_muted_until,
                            DateUtils.formatTime(date)));
                    } else {
                        mTxtNotifications.setText(getString(R.string.lbl_notifications_muted_until_tomorrow,
                            DateUtils.formatTime(date)));
                    }
                } else {
                    mTxtNotifications.setText(R.string.lbl_notifications_muted);
                }
            }
        } else {
            mTxtNotifications.setText(R.string.lbl_notifications_on);
        }
    }

    void showMuteNotificationsBottomSheetDialog() {
        // The title follows the current mute state, matching the items
        // createMuteNotificationsBSItems builds from the same flag.
        showBottomSheetDialog(mConversation.isMuted() ? getString(R.string.txt_unmute_conversation_ttl) : getString(R.string.txt_mute_conversation_ttl),
            createMuteNotificationsBSItems());
    }

    /**
     * A new dialog is built on each call; clicking an item hides the sheet through its behavior
     * and then dispatches the item's action code.
     */
    void showBottomSheetDialog(String title, List<BSItem> items) {
        View view = getLayoutInflater().inflate(R.layout.view_chat_bottom_sheet, null);
        TextView txtTitle = view.findViewById(R.id.txt_title);
        txtTitle.setText(title);
        // An empty title, as used for participant sheets, hides the title view instead of showing
        // a blank line.
        txtTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new BSItemAdapter(items, item -> {
            mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            handleBottomSheetChoice(item);
        }));

        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        // Taken after setContentView because only then does the content view have the sheet
        // container as its parent.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBottomSheetDialog.show();
        // Resetting the field on dismiss keeps it from referring to a dialog that is no longer
        // shown.
        mBottomSheetDialog.setOnDismissListener(dialog -> mBottomSheetDialog = null);
    }

    @UiThread
    void displayContentElementInLibrary(IContentElement contentElement) {
        // The detail screen is started with only a selected uuid, so the element itself is placed
        // in the shared context bean just before the start.
        mContentElementContext.setContentElements(Collections.singletonList(contentElement));
        AllFilesDetailActivity_.intent(this).selectedUUID(contentElement.getUuid()).start();
        overridePendingTransition(R.anim.push_left_in, R.anim.no_change_out);
    }

    /**
     * Same hand-off as displayContentElementInLibrary, but the detail screen is opened in
     * attachment mode with the attachment id instead of a selected uuid.
     */
    @UiThread
    void displayAttachment(IContentElement contentElement, String attachmentId) {
        List<IContentElement> elements = new ArrayList<>();
        elements.add(contentElement);
        mContentElementContext.setContentElements(elements);
        AllFilesDetailActivity_.intent(this).isAttachment(true).attachmentId(attachmentId).start();
        overridePendingTransition(R.anim.push_left_in, R.anim.no_change_out);
    }

    /**
     * Runs on a background thread and is also triggered by observer events, so it can run many
     * times; each run queues an attachment refresh and a member load as separate background tasks.
     * If the chat is no longer in the local store, for example after leaving it, the screen
     * finishes.
     */
    @Background
    void loadConversation() {
        mConversation = mConversationDAO.findById(conversationId);
        if (mConversation == null) {
            finish();
        } else {
            fetchAttachments();
            loadMembers();
        }
    }

    @Background
    void loadMembers() {
        // Copies the partner ids into a new list so adding the current user does not change the
        // conversation's own list. With partners [a, b] and current user c the lookup uses [a, b,
        // c]; if c is already listed nothing is added.
        List<String> participants = new ArrayList<>(mConversation.getConversationPartners());
        String currentUser = mCaltavio.getCurrentUserId();
        if (!participants.contains(currentUser)) {
            participants.add(currentUser);
        }
        // The contacts for these ids are assigned before onConversationLoaded is posted, which
        // reads them through handleParticipants.
        mParticipants = mContactsDAO.in(participants);
        onConversationLoaded();
    }

    /**
     * Shows the locally stored attachments first, then asks the server for the chat's messages
     * that carry attachments; on error only the default handling runs and the local list stays.
     */
    @Background
    void fetchAttachments() {
        loadAttachments();
        mAPI.messagesWithAttachments(mConversation.getUuid(), new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                postProcessMessages(response);
            }

            @Override
            public void onError(int statusCode, JSONObject response) {
                super.onError(statusCode, response);
            }
        });
    }

    /**
     * Messages from the "chat_messages" array are deserialized against the current conversation
     * and saved, then the list is rebuilt from the local store so the new attachments appear.
     */
    @Background
    void postProcessMessages(JSONObject response) {
        JSONArray array = response.optJSONArray("chat_messages");
        List<LegacyMessage> messages = new MessageDeserializer().deserialize(array, mConversation);
        mMessageDAO.saveAll(messages);
        loadAttachments();
    }

    @Background
    void loadAttachments() {
        // Reads every stored attachment of this chat and sorts them by creation date, oldest
        // first; when either date fails to parse the pair compares as equal.
        List<LegacyAttachment> attachments = mAttachmentDAO.findAllAttachmentsForConversation(String.valueOf(mConversation.getUuid()));
        Collections.sort(attachments, (o1, o2) -> {
            Date date1 = DateUtils.parse(o1.getCreatedAt());
            Date date2 = DateUtils.parse(o2.getCreatedAt());
            if (date1 != null && date2 != null) {
                return date1.compareTo(date2);
            }
            return 0;
        });

        List items = new ArrayList<>();
        for (LegacyAttachment legacyAttachment : attachments) {
            items.add(Utils.mrvItemFromAttachment(legacyAttachment));
        }
        // The adapter is touched only on the UI thread; the first load sets the items and later
        // loads update them, then the list's minimum height is recomputed for the new row count.
        runOnUiThread(() -> {
            if (mAttachmentsAdapter.getItemCount() == 0) {
                mAttachmentsAdapter.setItems(items, -1, 0);
            } else {
                mAttachmentsAdapter.updateItems(items, -1, 0);
            }
            fixRecyclerviewMinHeight();
        });
    }

    /**
     * Looks the attachment up locally and requests its attributes; only a successful reply opens
     * it through processAttachmentAttributes. The analytics event is sent as soon as the request
     * starts, whatever its outcome, and an unknown id does nothing.
     */
    void onAttachmentClick(String attachmentId) {
        final LegacyAttachment attachment = mAttachmentDAO.findById(attachmentId);
        if (attachment != null) {
            mAPI.getAttachment(attachment, new DefaultCaltavioResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    processAttachmentAttributes(attachment, response);
                }
            });
            mAnalytics.trackItemSelection("Chat List > Chat > Chat Detail", attachment.getType().asString(), attachmentId);
        }
    }

    /**
     * Runs on the UI thread; the server reply is deserialized into a conversation, saved locally
     * so the chat screen can find it by id, and then opened.
     */
    @UiThread
    void createLocalConversationAndStart(JSONObject response) {
        //create a local copy of conversation
        LegacyConversation conversation = new ConversationDeserializer().deserialize(response.toString());
        conversation.setConversationPartners(conversation.getConversationPartners());
        conversation.save();
        //start conversation activity
        startConversation(conversation);
    }

    /**
     * Opens the chat screen for the given conversation, passing the current user's id with it.
     */
    void startConversation(LegacyConversation conversation) {
        ConversationActivity_.intent(this).currentUserId(mCaltavio.getCurrentUserId())
            .conversationId(conversation.getUuid()).start();
        overridePendingTransition(R.anim.push_left_in, R.anim.no_change_out);
    }

    /**
     * Normalizes the field by turning newlines into spaces and trimming, so " Team\nAlpha "
     * becomes "Team Alpha", and compares it with the stored name, a null name counting as empty.
     * Only a difference sends a rename request; either reply clears the flag and finishes. An
     * unloaded conversation or an unchanged name finishes at once.
     */
    private void saveAndClose() {
        if (saving) {
            return;
        }
        saving = true;
        final String newName = mGroupName.getText().toString().replace("\n", " ").trim();
        if (mConversation != null && !newName.equals(mConversation.getName() == null ? "" : mConversation.getName())) {
            mAPI.changeConversationName(mConversation.getUuid(), newName, new DefaultCaltavioResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    // The local copy is updated only after the server accepts the new name; on
                    // error the stored name stays as it was.
                    mConversation.setName(newName);
                    mConversation.save();
                    saving = false;
                    finish();
                }

                @Override
                public void onError(int statusCode, JSONObject response) {
                    super.onError(statusCode, response);
                    saving = false;
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Sensitive method which should only be accessed when the conversation is
     * a multi-party conversation.
     */
    private void leaveConversation() {
        // The chat being left is kept here: the socket's "left" event may reload mConversation
        // (to null) before the reply arrives.
        final LegacyConversation conversation = mConversation;
        // Only success is handled: the chat is removed from the local store, a toast is shown and
        // the screen closes. On failure the screen stays open.
        mAPI.leaveConversation(conversation.getUuid(), new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                mConversationDAO.remove(conversation);
                Toast.makeText(ConversationDetailsActivity.this, R.string.lbl_conversation_left,
                    Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
    /* ********************************************************************************************
       * Util methods                                                                               *
       * *******************************************************************************************/

    private void fixNestedScrollViewScrolling() {
        // Sets the content's minimum height to the screen height minus the action bar height, so a
        // 1920 px tall screen with a 168 px action bar gives 1752 px.
        int height;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        final TypedValue value = new TypedValue();
        // If the theme defines no action bar size, the full screen height is used.
        final boolean hasActionBarSize = getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true);
        if (hasActionBarSize) {
            height -= TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        }
        mContainer.setMinimumHeight(height);
        // The attachments list starts without nested scrolling so swipes move the outer scroll
        // view instead of the list.
        mAttachmentsList.setNestedScrollingEnabled(false);
        mNestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            boolean canScrollUp = v.canScrollVertically(-1);
            boolean canScrollDown = v.canScrollVertically(1);
            // Nested scrolling is enabled only once the outer view is at its bottom (it can scroll
            // up but not down); in every other position it is switched off again.
            if (canScrollUp && !canScrollDown) {
                mAttachmentsList.setNestedScrollingEnabled(true);
            } else {
                if (mAttachmentsList.isNestedScrollingEnabled()) {
                    mAttachmentsList.setNestedScrollingEnabled(false);
                }
            }
        });
    }

    /**
     * Sets the list's minimum height to rows times row height from the adapter, for example 3 rows
     * of 200 px give 600 px, so the list inside the scroll view is tall enough for its rows.
     */
    private void fixRecyclerviewMinHeight() {
        int rows = mAttachmentsAdapter.getRows();
        int rowHeight = mAttachmentsAdapter.getRowHeight();
        mAttachmentsList.setMinimumHeight(rows * rowHeight);
    }

    //region Mute Notifications Bottom Sheet
    /* ********************************************************************************************
     * Mute Notifications Bottom Sheet                                                            *
     * *******************************************************************************************/

    private List<BSItem> createMuteNotificationsBSItems() {
        // Action codes 10 to 15 are matched in handleBottomSheetChoice; a muted chat gets only the
        // enable item, an unmuted one gets the five durations, and an unloaded conversation gives
        // an empty list.
        ArrayList<BSItem> items = new ArrayList<>();
        if (mConversation != null) {
            if (mConversation.isMuted()) {
                items.add(new BSItem(R.drawable.ic_notification, getString(R.string.txt_enable_notifications), 10));
            } else {
                items.add(new BSItem(-1, getString(R.string.txt_x_minutes, 15), 11));
                items.add(new BSItem(-1, getString(R.string.txt_one_hour), 12));
                items.add(new BSItem(-1, getString(R.string.txt_x_hours, 8), 13));
                items.add(new BSItem(-1, getString(R.string.txt_x_hours, 24), 14));
                items.add(new BSItem(-1, getString(R.string.txt_indefinitely), 15));
            }
        }
        return items;
    }
    //endregion Mute Notifications Bottom Sheet

    //region Group Participants Bottom Sheet
    /* ********************************************************************************************
     * Group Participants Bottom Sheet                                                            *
     * *******************************************************************************************/

    private List<BSItem> createChatParticipantsBSItems(String contactId, String contactName) {
        // Action codes 20 to 24 carry the contact id as descriptor; profile and private message
        // are offered to everyone, while promote or demote (depending on the contact's current
        // role) and kick appear only when the current user is an admin.
        ArrayList<BSItem> items = new ArrayList<>();
        if (mConversation != null) {
            items.add(new BSItem(-1, getString(R.string.action_txt_show_profile), 20, false, contactId));
            items.add(new BSItem(-1, getString(R.string.action_txt_private_message, contactName), 21, false, contactId));
            if (mConversation.isAdmin(mCaltavio.getCurrentUserId())) {
                if (mConversation.isAdmin(contactId)) {
                    items.add(new BSItem(-1, getString(R.string.action_txt_demote_admin), 23, false, contactId));
                } else {
                    items.add(new BSItem(-1, getString(R.string.action_txt_promote_admin), 22, false, contactId));
                }
                items.add(new BSItem(-1, getString(R.string.action_txt_kick, contactName), 24, true, contactId));
            }
        }
        return items;
    }
    //endregion Group Participants Bottom Sheet

    @Click(R.id.btn_invite_to_chat)
    void onInviteToChatClick() {
        // The button is shown only to admins of a group chat, and onConversationLoaded makes it
        // visible only after mConversation is set.
        InviteToChatActivity_.intent(this).conversationId(mConversation.getUuid()).start();
        overridePendingTransition(R.anim.push_up_in, R.anim.no_change_out);
    }

    @Click(R.id.btn_notifications)
    void onNotificationsClick() {
        // Ignores taps made before the conversation has loaded.
        if (mConversation != null) {
            showMuteNotificationsBottomSheetDialog();
        }
    }

    //region Listeners
    /* ********************************************************************************************
     * Listeners                                                                                  *
     * *******************************************************************************************/
    private OnContentElementClickListener mOnAttachmentClickListener = new OnContentElementClickListener() {

        @Override
        public void onContentElementClick(ItemType type, String attachmentId) {
            onAttachmentClick(attachmentId);
        }

        @Override
        public boolean onContentElementLongClick(ItemType type, String objectId) {
            return false;
        }
    };

    /**
     * Callback is invoked when a row in the bottom sheet is clicked.
     * The action to be performed is located in the BSItem.action variable.
     * The userId to be handled is located in the BSItem.descriptor variable.
     *
     * @param item {@link BSItem}
     */
    private void handleBottomSheetChoice(BSItem item) {
        // Mute durations are passed in seconds: 11 is 900 (15 minutes), 12 is 3600 (one hour), 13
        // is 28800 (8 hours) and 14 is 86400 (24 hours), while 15, the indefinite item, passes -1.
        // Codes not listed are ignored.
        switch (item.getAction()) {
            //mute/unmute
            case 10:
                unmuteConversation();
                break;
            case 11:
                muteConversation(900);
                break;
            case 12:
                muteConversation(3600);
                break;
            case 13:
                muteConversation(28800);
                break;
            case 14:
                muteConversation(86400);
                break;
            case 15:
                muteConversation(-1);
                break;
            case 20:
                showUserProfile(item.getDescriptor());
                break;
            case 21:
                sendPrivateMessage(item.getDescriptor());
                break;
            case 22:
                promoteUser(item.getDescriptor());
                break;
            case 23:
                demoteUser(item.getDescriptor());
                break;
            case 24:
                promptKickUser(item.getDescriptor());
                break;
        }
    }

    /**
     * The new state is read from the server reply; a missing "muted" or "muted_until" field keeps
     * the current local value through the opt defaults, then the chat is saved and the label
     * refreshed.
     */
    private void muteConversation(int seconds) {
        mAPI.muteConversation(mConversation.getUuid(), seconds, new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                mConversation.setMuted(response.optBoolean("muted", mConversation.isMuted()));
                mConversation.setMutedUntil(response.optString("muted_until", mConversation.getMutedUntil()));
                mConversation.save();
                handleMutedStatus();
            }
        });
    }

    /**
     * The reply is not read; the chat is marked unmuted with an empty end time, which
     * handleMutedStatus shows as notifications on.
     */
    private void unmuteConversation() {
        mAPI.unmuteConversation(mConversation.getUuid(), new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                mConversation.setMuted(false);
                mConversation.setMutedUntil("");
                mConversation.save();
                handleMutedStatus();
            }
        });
    }

    /**
     * Gson maps the reply onto AttachmentAttributes, which are copied onto the attachment. If the
     * attachment was saved from a library element that still exists locally and is not removed,
     * that element opens in the library; otherwise a standalone element is built from the
     * attachment, given its sharer and uuid, and opened as an attachment.
     */
    private void processAttachmentAttributes(LegacyAttachment attachment, JSONObject response) {
        Gson gson = new Gson();
        AttachmentAttributes attachmentAttributes = gson.fromJson(response.toString(), AttachmentAttributes.class);
        attachment.setAttachmentAttributes(attachmentAttributes);
        attachment.copyAttributes();
        String savedFromId = attachment.getSavedFromId();
        IContentElement contentElement = mContentElementDAO.findById(attachment.getType(), savedFromId);
        boolean success = !TextUtils.isEmpty(attachment.getSavedFromId()) && contentElement != null && !contentElement.isRemoved();
        if (success) {
            displayContentElementInLibrary(contentElement);
            mAnalytics.trackItemSelection("Chat List > Chat Detail > " + conversationId, contentElement.getObjectType().asString(), contentElement.getUuid());
        } else {
            IContentElement el = attachment.toContentElement();
            el.setSharedBy(mContactsDAO.findById(attachmentAttributes.getUserId()));
            el.setUuid(attachment.getUuid());
            displayAttachment(el, attachment.getAttachmentId());
            mAnalytics.trackItemSelection("Chat List > Chat Detail > " + conversationId, attachment.getType().asString(), attachment.getAttachmentId());
        }
    }

    /**
     * Opens the profile only for a contact found locally; an unknown id does nothing.
     */
    private void showUserProfile(String userId) {
        LegacyContact contact = mContactsDAO.findById(userId);
        if (contact != null) {
            UserProfileActivity_.intent(this)
                .contactId(contact.getUuid()).title(contact.getFullName()).start();
            overridePendingTransition(R.anim.push_left_in, R.anim.no_change_out);
        }
    }

    /**
     * Searches local chats between the current user and this contact and takes the first one that
     * is not a group; if none exists, the server is asked to find or create one.
     */
    private void sendPrivateMessage(String userId) {
        //find and display single conversation with the two users
        LegacyConversation conversation = null;
        List<String> participants = Collections.singletonList(userId);
        List<LegacyConversation> conversations = mConversationDAO.findConversationsWithPartners(mCaltavio.getCurrentUserId(), participants);
        for (LegacyConversation conv : conversations) {
            if (!conv.isGroup()) {
                conversation = conv;
                break;
            }
        }
        if (conversation == null) {
            //get conversation from remote
            lookupRemoteConversationAndStart(participants);
        } else {
            startConversation(conversation);
        }
    }

    /**
     * On success the reply is stored locally and opened; on error only a generic toast is shown.
     */
    private void lookupRemoteConversationAndStart(List<String> participants) {
        mAPI.findOrCreateConversation(participants, new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                createLocalConversationAndStart(response);
            }

            @Override
            public void onError(int statusCode, JSONObject response) {
                super.onError(statusCode, response);
                Toast.makeText(ConversationDetailsActivity.this, R.string.err_generic_error,
                    Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the request is sent; nothing local changes here, so the admin marker updates only when
     * a later reload runs, for example after an observer event.
     */
    private void promoteUser(String userId) {
        mAPI.promoteAdmin(mConversation.getUuid(), userId, new DefaultCaltavioResponseHandler());
    }

    /**
     * Like promoteUser, no local state changes until a later reload.
     */
    private void demoteUser(String userId) {
        mAPI.demoteAdmin(mConversation.getUuid(), userId, new DefaultCaltavioResponseHandler());
    }

    /**
     * Cancel sits on the positive button and kick on the negative one, so only the negative button
     * calls kickUser; cancelling or dismissing does nothing. An unknown contact shows no dialog.
     */
    private void promptKickUser(final String userId) {
        LegacyContact contact = mContactsDAO.findById(userId);
        if (contact != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dlg_kick_user);
            builder.setMessage(getString(R.string.dlg_kick_user_msg, contact.getFullName()));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.btn_cancel, null);
            builder.setNegativeButton(R.string.btn_kick, (dialog, which) -> kickUser(userId));
            builder.show();
        }
    }

    /**
     * Sends the kick with default handling; the participant row disappears only when a later
     * reload drops the contact.
     */
    private void kickUser(String userId) {
        mAPI.kickUserFromConversation(mConversation.getUuid(), userId, new DefaultCaltavioResponseHandler());
    }
    //endregion Listeners

    //region Observers
    /* ********************************************************************************************
     * CommunityObserver                                                                               *
     * *******************************************************************************************/
    private CommunityObserver mCommunityObserver = new DefaultCommunityObserver() {
        @Override
        public void onConnectionChanged(boolean isConnected) {
            super.onConnectionChanged(isConnected);
            updateOnlineState(isConnected);
        }

        @Override
        public void onContactsChange() {
            super.onContactsChange();
            loadConversation();
        }

        @Override
        public void onConversationChange(String conversationId) {
            super.onConversationChange(conversationId);
            if (conversationId.equals(ConversationDetailsActivity.this.conversationId)) {
                loadConversation();
            }
        }

        @Override
        public void onConversationsChange() {
            super.onConversationsChange();
            loadConversation();
        }

        @Override
        public void onMessageReceived(LegacyMessage message) {
            super.onMessageReceived(message);
            if (message.getConversation().getUuid().equals(conversationId)) {
                //check for attachments
                if (!message.getAttachments().isEmpty()) {
                    loadAttachments();
                }
            }
        }

        @Override
        public void onOnlineStatusChange(LegacyContact contact) {
            super.onOnlineStatusChange(contact);
            // Finds the contact's row by its uuid tag; contacts without a row here are ignored.
            ChatParticipantView view = (ChatParticipantView) mContainerMembersCard.findViewById(R.id.container_members).findViewWithTag(contact.getUuid());
            if (view != null) {
                view.updateContact(contact);
            }
        }
    };

    /**
     * Reconnecting triggers a full reload, which also recomputes the current user's own state; a
     * disconnect marks every listed participant's row offline without saving anything.
     */
    private void updateOnlineState(boolean isConnected) {
        if (isConnected) {
            loadConversation();
        } else if (mParticipants != null) {
            for (LegacyContact contact : mParticipants) {
                ChatParticipantView view = (ChatParticipantView) mContainerMembersCard.findViewById(R.id.container_members).findViewWithTag(contact.getUuid());
                if (view != null) {
                    view.setOffline();
                }
            }
        }
    }
    //endregion Observers
}
