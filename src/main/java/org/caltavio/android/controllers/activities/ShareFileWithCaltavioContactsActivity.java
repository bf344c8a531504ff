/*
 * Lists the user's conversations and confirmed contacts so the file described by fileMetaData can
 * be sent to one of them, then opens that conversation with the file attached. setup wires the
 * adapter's clicks to shareCurrentItemWithConversation and shareCurrentItemWithContact and calls
 * loadConversations, which fills mAllItems from buildAllContactsAndConversationsList and hands it
 * to the adapter. Each change of the search text calls filter, which narrows a copy of mAllItems,
 * sorts it and shows it. Choosing a contact reuses a sendable one-to-one conversation with that
 * contact or asks mAPI to find or create one. setup reads mCaltavio, the DAOs and the view fields,
 * so all of them must be assigned before it runs.
 */
package org.caltavio.android.controllers.activities;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.adapters.AllConversationsAdapter;
import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.components.data.ConversationDAO;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.LegacyConversation;
import org.caltavio.android.models.LegacyDocument;
import org.caltavio.android.models.LegacyMessage;
import org.caltavio.android.utils.ConversationDeserializer;
import org.caltavio.android.utils.DateUtils;
import org.caltavio.android.utils.Utils;
import org.caltavio.android.views.NetworkImageView;

/**
 * Reads fileMetaData, mContentElement and mToolbar, which are inherited from FileBaseActivity and
 * not declared here.
 */
public class ShareFileWithCaltavioContactsActivity extends FileBaseActivity {

    /**
     * None of these four fields is assigned in this class, so they must be set before setup or any
     * load, filter or share method runs.
     */
    ContactsDAO mContactsDAO;
    ConversationDAO mConversationDAO;

    Caltavio mCaltavio;
    ICaltavioAPI mAPI;

    View mContainer;
    NestedScrollView mNestedScrollView;
    TextView mFileNameTextView;
    NetworkImageView mThumbnail;
    RecyclerView mConversationsList;

    /**
     * Set in setup. It keeps the user out of conversation participant lists and is passed on to
     * the conversation screen.
     */
    private String mCurrentUserId;

    private AllConversationsAdapter mAdapter;
    /**
     * The full, unfiltered list last built by loadConversations. filter works on a copy, so this
     * list stays complete and an empty query can show it again without rebuilding. If it is empty,
     * filter rebuilds from the DAOs.
     */
    private List<AllConversationsAdapter.ConversationDTO> mAllItems = new ArrayList<>();

    /**
     * The adapter must exist before loadConversations, because showItems calls mAdapter.setData.
     */
    void setup()
    {
        mCurrentUserId = mCaltavio.getCurrentUserId();

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.txt_ttl_send_to_contacts);
        }

        mAdapter = new AllConversationsAdapter();
        mAdapter.setOnClickListener(new AllConversationsAdapter.OnConversationClickListener() {

            @Override
            public void onConversationClick(String conversationId) {
                shareCurrentItemWithConversation(conversationId);
            }

            @Override
            public void onContactClick(String contactId) {
                shareCurrentItemWithContact(contactId);
            }
        });
        mConversationsList.setLayoutManager(new LinearLayoutManager(this));
        mConversationsList.setAdapter(mAdapter);

        fixNestedScrollViewScrolling();

        loadConversations();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_files_menu, menu);
        // getActionView can return null if the menu item has no action view. In that case search
        // is never wired up.
        final MenuItem searchContacts = menu.findItem(R.id.action_search_contacts);
        Utils.colorMenuItem(searchContacts, ContextCompat.getColor(this, R.color.mdb_ci_green_darkest));
        SearchView search = (SearchView) searchContacts.getActionView();
        if (search != null) {
            search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    System.out.println("SUBMIT: " + query);
                    // Submitting only hides the keyboard, because filter already ran on every text
                    // change.
                    Utils.hideSoftKeyboard(ShareFileWithCaltavioContactsActivity.this);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    System.out.println("Search: " + newText);
                    filter(newText);
                    return true;
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow behaves like Back. The super call still runs, so the item also gets the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * clear and addAll refill the same list object rather than replacing the field.
     */
    void loadConversations() {
        mAllItems.clear();
        mAllItems.addAll(buildAllContactsAndConversationsList());
        showItems();
    }

    void showItems() {
        mAdapter.setData(mAllItems);
    }

    /**
     * The query is lowercased once, and names are lowercased below, so matching ignores case. An
     * empty query shows the full list, loading it first if nothing is loaded yet. Any other query
     * filters a copy, so mAllItems is never shortened.
     */
    void filter(String query) {
        query = query.toLowerCase();
        if (query.isEmpty()) {
            if (mAllItems.isEmpty()) {
                loadConversations();
            } else {
                showItems();
            }
        } else {
            List<AllConversationsAdapter.ConversationDTO> allConversationsAndContacts;
            if (mAllItems.isEmpty()) {
                allConversationsAndContacts = buildAllContactsAndConversationsList();
            } else {
                allConversationsAndContacts = new ArrayList<>(mAllItems);
            }
            for (Iterator<AllConversationsAdapter.ConversationDTO> iterator = allConversationsAndContacts.iterator(); iterator.hasNext();) {
                AllConversationsAdapter.ConversationDTO dto = iterator.next();
                String participants;
                // A contact matches on its single participant's full name. A conversation matches
                // on its group name plus every participant's full name. An entry flagged as
                // neither is dropped.
                if (dto.isContact) {
                    participants = dto.participants.get(0).getFullName();
                } else {
                    if (dto.isConversation) {
                        StringBuilder sb = new StringBuilder(dto.groupName);
                        for (LegacyContact p : dto.participants) {
                            sb.append(" ").append(p.getFullName());
                        }
                        participants = sb.toString();
                    } else {
                        iterator.remove();
                        continue;
                    }
                }
                // keep the item if any word of its names starts with the query
                String[] participantsArray = participants.toLowerCase().replace("-", "").replace("_", "").split(" ");
                // For "Anna-Lena Smith" the words are "annalena" and "smith". So "ann" and "smi"
                // match, but "lena" does not, because hyphens are removed rather than split on.
                boolean found = false;
                for (int i = 0; i < participantsArray.length; i++) {
                    if (participantsArray[i].startsWith(query)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    iterator.remove();
                }
            }
            // Only filtered results are re-sorted. The unfiltered list keeps the order from
            // buildAllContactsAndConversationsList.
            sort(allConversationsAndContacts);
            final List<AllConversationsAdapter.ConversationDTO> result = allConversationsAndContacts;
            // The adapter update is posted to the UI thread so that filter can run on a background
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setData(result);
                }
            });
        }
    }

    /**
     * Single entries (contacts and one-to-one conversations) come first, ordered by their first
     * participant's last name, or by first name when that participant's uuid equals the bot user
     * id. Next come groups with custom names, ordered by group name, then the remaining groups,
     * also by group name. For example, a one-to-one with "Berg" comes before a contact "Zeller",
     * and both come before any group. get(0) relies on every entry having at least one
     * participant, which buildAllContactsAndConversationsList ensures.
     */
    private void sort(List<AllConversationsAdapter.ConversationDTO> result) {
        String botUid = mCaltavio.getUserProfile().botUserId;
        Collections.sort(result, (o1, o2) -> {
            boolean isSingle1 = o1.isContact || (o1.isConversation && !o1.isGroup);
            boolean isSingle2 = o2.isContact || (o2.isConversation && !o2.isGroup);
            if (isSingle1 && isSingle2) {
                LegacyContact p1 = o1.participants.get(0);
                String firstName1 = p1.getUuid().equals(botUid) ? p1.getFirstName() : p1.getLastName();
                LegacyContact p2 = o2.participants.get(0);
                String firstName2 = p2.getUuid().equals(botUid) ? p2.getFirstName() : p2.getLastName();
                return firstName1.compareToIgnoreCase(firstName2);
            } else {
                if (isSingle1) {
                    return -1;
                } else if (isSingle2) {
                    return 1;
                } else {
                    boolean customGroup1 = o1.isGroup && o1.customGroupName;
                    boolean customGroup2 = o2.isGroup && o2.customGroupName;
                    if (customGroup1 && customGroup2) {
                        return o1.groupName.compareToIgnoreCase(o2.groupName);
                    } else {
                        if (customGroup1) {
                            return -1;
                        } else if (customGroup2) {
                            return 1;
                        } else {
                            return o1.groupName.compareToIgnoreCase(o2.groupName);
                        }
                    }
                }
            }
        });
    }

    /**
     * An empty id does nothing. The DAO result is passed on without a null check.
     */
    void shareCurrentItemWithConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        LegacyConversation conversation = mConversationDAO.findById(conversationId);
        showConversationWithAttachment(conversation);
    }

    /**
     * Looks through getLastConversations in the DAO's order and opens the first one-to-one
     * conversation that can send and lists the contact's uuid as a partner. If none qualifies, it
     * asks the server with the contact id. An empty id or an unknown contact does nothing.
     */
    void shareCurrentItemWithContact(String contactId) {
        if (TextUtils.isEmpty(contactId)) {
            return;
        }
        LegacyContact contact = mContactsDAO.findById(contactId);
        if (contact == null) {
            return;
        }
        List<LegacyConversation> conversations = mConversationDAO.getLastConversations();
        boolean found = false;
        for (LegacyConversation conversation : conversations) {
            if (!conversation.isGroup() && conversation.canSend()) {
                if (conversation.getConversationPartners().contains(contact.getUuid())) {
                    showConversationWithAttachment(conversation);
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            lookupRemoteConversationAndStart(Collections.singletonList(contactId));
        }
    }

    /**
     * On success, the response JSON is parsed into a conversation, saved locally and opened. On
     * error, a generic toast appears and the list stays open.
     */
    void lookupRemoteConversationAndStart(List<String> conversationsIds) {
        mAPI.findOrCreateConversation(conversationsIds, new DefaultCaltavioResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                ConversationDeserializer deserializer = new ConversationDeserializer();
                LegacyConversation conversation = deserializer.deserialize(response.toString());
                conversation.setConversationPartners(conversation.getConversationPartners());
                conversation.save();
                showConversationWithAttachment(conversation);
            }

            @Override
            public void onError(int code, JSONObject response) {
                super.onError(code, response);
                Toast.makeText(ShareFileWithCaltavioContactsActivity.this, R.string.err_generic_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * finish runs before the conversation screen starts, so this list does not stay on the back
     * stack. fileMetaData travels as the attachment. overridePendingTransition after start sets
     * the slide-up animation for this switch.
     */
    void showConversationWithAttachment(LegacyConversation conversation) {
        finish();
        ConversationActivity_.intent(this)
                .conversationId(conversation.getUuid())
                .currentUserId(mCurrentUserId)
                .attachmentMetadata(fileMetaData)
                .exitDown(true)
                .start();
        overridePendingTransition(R.anim.push_up_in, R.anim.no_change_out);
    }

    @Override
    protected void onContentElementLoaded() {
        // A document shows its thumbnail from a URL. Links and articles show a violet-tinted icon
        // instead. Other item types leave the thumbnail untouched, but the name below is always
        // set.
        switch (fileMetaData.getItemType()) {
            case DOCUMENT:
                mThumbnail.setImageUrl(((LegacyDocument) mContentElement).getThumbnailUrl());
                mThumbnail.setScaleType(ImageView.ScaleType.MATRIX);
                break;
            case LINK:
                mThumbnail.setDefaultImageResId(R.drawable.ic_link_black_24dp);
                mThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mThumbnail.setColorFilter(getResources().getColor(R.color.mdb_ci_violet_darkest), PorterDuff.Mode.SRC_ATOP);
                break;
            case ARTICLE:
                mThumbnail.setDefaultImageResId(R.drawable.ic_note_black_24dp);
                mThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mThumbnail.setColorFilter(getResources().getColor(R.color.mdb_ci_violet_darkest), PorterDuff.Mode.SRC_ATOP);
                break;
        }
        mFileNameTextView.setText(mContentElement.getName());
    }

    /**
     * Builds conversation entries first, newest last message first, then entries for contacts who
     * have no one-to-one conversation yet.
     */
    private List<AllConversationsAdapter.ConversationDTO> buildAllContactsAndConversationsList() {
        List<AllConversationsAdapter.ConversationDTO> result = new ArrayList<>();
        List<LegacyConversation> conversations = mConversationDAO.findAll();
        List<LegacyContact> contacts = mContactsDAO.findAll();

        // A conversation whose last message is missing or has an unparseable date counts as "now".
        // Both sides start from the same Date, so two undated conversations compare equal, and an
        // undated one sorts ahead of dated ones.
        Collections.sort(conversations, (lhs, rhs) -> {
            LegacyMessage lhsLastMessage = lhs.getLastMessage();
            LegacyMessage rhsLastMessage = rhs.getLastMessage();
            Date lhsCreatedAt = new Date();
            Date rhsCreatedAt = lhsCreatedAt;
            if (lhsLastMessage != null) {
                Date parsed = DateUtils.parse(lhsLastMessage.getCreatedAt());
                if (parsed != null) {
                    lhsCreatedAt = parsed;
                }
            }
            if (rhsLastMessage != null) {
                Date parsed = DateUtils.parse(rhsLastMessage.getCreatedAt());
                if (parsed != null) {
                    rhsCreatedAt = parsed;
                }
            }
            return rhsCreatedAt.compareTo(lhsCreatedAt);
        });

        String botUid = mCaltavio.getUserProfile().botUserId;
        // Contacts are ordered by last name, or by first name for the bot user, matching sort.
        // Partners below are collected in this order.
        Collections.sort(contacts, (lhs, rhs) -> {
            String lhsName = lhs.getUuid().equals(botUid) ? lhs.getFirstName() : lhs.getLastName();
            String rhsName = rhs.getUuid().equals(botUid) ? rhs.getFirstName() : rhs.getLastName();
            return lhsName.compareToIgnoreCase(rhsName);
        });

        // Conversations that cannot send are skipped. Partners are taken from the sorted contact
        // list, without the current user. A one-to-one stops at its first match, and partners
        // missing from the contact list are not shown.
        for (LegacyConversation conversation : conversations) {
            if (!conversation.canSend()) {
                continue;
            }
            AllConversationsAdapter.ConversationDTO dto = new AllConversationsAdapter.ConversationDTO();
            List<LegacyContact> sortedPartners = new ArrayList<>();
            for (LegacyContact contact : contacts) {
                if (contact.getUuid().equals(mCurrentUserId)) {
                    continue;
                }
                if (conversation.getConversationPartners().contains(contact.getUuid())) {
                    sortedPartners.add(contact);
                    if (!conversation.isGroup()) {
                        break;
                    }
                }
            }
            dto.isConversation = true;
            dto.isGroup = conversation.isGroup();
            dto.participants = sortedPartners;
            dto.groupName = conversation.getName();
            // Computed before the fallback name is filled in below, so a conversation only counts
            // as custom when it had its own non-empty name.
            dto.customGroupName = !conversation.getName().isEmpty();
            dto.conversationId = conversation.getUuid();

            List<String> names = new ArrayList<>();
            List<LegacyContact> participantsFirstNames = new ArrayList<>();
            for (LegacyContact participant : dto.participants) {
                if (participant != null) {
                    names.add(participant.getFirstName());
                    if (participantsFirstNames.size() < 2) {
                        participantsFirstNames.add(participant);
                    }
                }
            }
            // With no group name, first names are joined. "Anna", "Ben", "Cleo" gives "Anna, Ben &
            // Cleo"; two names give "Anna & Ben"; one gives "Anna". An empty result falls back to
            // the chat-group string.
            if (TextUtils.isEmpty(dto.groupName)) {
                String joined;
                if (names.size() > 2) {
                    String last = names.remove(names.size() - 1);
                    joined = TextUtils.join(", ", names);
                    joined = TextUtils.join(" & ", new String[]{joined, last});
                } else {
                    joined = TextUtils.join(" & ", names);
                }
                if (TextUtils.isEmpty(joined)) {
                    joined = getString(R.string.ttl_chat_group);
                }
                dto.groupName = joined;
            }

            // Conversations with no known partner are left out. This guarantees the non-empty
            // participants that filter and sort rely on.
            if (!dto.participants.isEmpty()) {
                result.add(dto);
            }
        }

        // Removes contacts that are not confirmed, and contacts who are a partner in any
        // one-to-one conversation from the full conversation list. This keeps a person from
        // appearing both as a conversation and as a contact.
        for (Iterator<LegacyContact> iterator = contacts.iterator(); iterator.hasNext();) {
            LegacyContact contact = iterator.next();
            if (!contact.getContactState().equals(LegacyContact.ContactState.CONFIRMED)) {
                iterator.remove();
                continue;
            }
            boolean isDup = false;
            for (LegacyConversation conversation : conversations) {
                if (conversation.isGroup()) {
                    continue;
                }
                if (conversation.getConversationPartners().contains(contact.getUuid())) {
                    isDup = true;
                    break;
                }
            }
            if (isDup) {
                iterator.remove();
            }
        }

        // Only contacts for which isSingleChatReplyable is true become entries, each holding just
        // that contact, and they are added after all conversation entries.
        for (LegacyContact contact : contacts) {
            if (contact.isSingleChatReplyable()) {
                AllConversationsAdapter.ConversationDTO dto = new AllConversationsAdapter.ConversationDTO();
                dto.participants = Collections.singletonList(contact);
                dto.isContact = true;
                dto.contactId = contact.getUuid();
                if (dto.participants != null && dto.participants.size() > 0) {
                    result.add(dto);
                }
            }
        }

        return result;
    }

    /**
     * Sets the container's minimum height to the screen height minus the action bar height. For
     * example, a 1920 px screen with a 168 px action bar gives 1752 px.
     */
    private void fixNestedScrollViewScrolling() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            height -= TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        mContainer.setMinimumHeight(height);

        // the list only scrolls by itself once the outer scroll view has reached its bottom
        mConversationsList.setNestedScrollingEnabled(false);
        mNestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            boolean canScrollUp = v.canScrollVertically(-1);
            boolean canScrollDown = v.canScrollVertically(1);

            // The list's nested scrolling is on only while the outer view can still scroll up but
            // no longer down, that is, when it sits at its bottom.
            if (canScrollUp && !canScrollDown) {
                mConversationsList.setNestedScrollingEnabled(true);
            } else {
                // The check avoids repeated disable calls on every scroll event.
                if (mConversationsList.isNestedScrollingEnabled()) {
                    mConversationsList.setNestedScrollingEnabled(false);
                }
            }
        });
    }
}
