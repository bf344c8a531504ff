/*
 * Shows the user's contacts in a list and switches between the list, an empty-state panel and a
 * lone bot entry. Each reload goes through fetchLocalData: it reads every contact from the DAO and
 * drops entries by state and name filter. It then sorts the rest and, on the main looper, refills
 * the one list shared with the adapter before onContactsLoaded picks which views to show. The
 * setters store options in fields and push them to the adapter once it exists. Reloads start in
 * onResume and on community change events, which are observed only between onResume and onPause.
 */
package org.caltavio.android.controllers.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.caltavio.android.R;
import org.caltavio.android.adapters.ContactsAdapter;
import org.caltavio.android.components.data.CommunityManager;
import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.components.data.ConversationDAO;
import org.caltavio.android.components.socket.DefaultCommunityObserver;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.controllers.activities.MergeLoginActivity_;
import org.caltavio.android.controllers.activities.UserProfileActivity_;
import org.caltavio.android.interfaces.CommunityObserver;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.interfaces.OnContactClickedListener;
import org.caltavio.android.interfaces.OnContactSelectedListener;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.utils.Utils;
import org.caltavio.android.views.AvatarView;
import org.caltavio.android.views.EmptyView;

public class ContactListFragment extends Fragment
{
    Caltavio mApp;
    ICaltavioAPI mAPI;
    ContactsDAO mContactsDAO;
    ConversationDAO mConversationDAO;
    CommunityManager mContactManager;
    RecyclerView mContactsList;
    View mEmptyViewContainer;
    EmptyView mEmptyView;
    View mCaltavioBot;
    AvatarView mBotAvatar;
    private OnContactClickedListener mOnContactClickedListener;
    private OnContactSelectedListener mOnContactSelectedListener;
    private ContactsAdapter mContactsAdapter;
    /**
     * Lazily created by getContacts and handed to the adapter, so refilling this same list is what
     * updates the rows.
     */
    private List<LegacyContact> mContacts;
    private boolean mShowConfirmedOnly = false;
    private boolean mMultiSelectAllowed = false;
    /**
     * Read only in onContactsLoaded: when true, a list holding just the bot contact is shown as
     * the bot empty state instead of as a row.
     */
    private boolean mIgnoreCaltavioBot = true;
    private Set<String> mDisabledContactIds;
    /**
     * Stored lowercased by applyFilter; empty or null means no name filtering.
     */
    private String mFilter;
    /**
     * When false, applyFilter is ignored and, for a user who cannot log in, the empty view without
     * a search hint is chosen.
     */
    private boolean mCanFilter = true;

    /**
     * Each adapter-related setter keeps the value in a field so initContactsListAndAdapter can
     * apply it if the adapter is built later.
     */
    public void setOnContactClickedListener(OnContactClickedListener listener)
    {
        mOnContactClickedListener = listener;
        if (mContactsAdapter != null)
        {
            mContactsAdapter.setOnContactClickedListener(mOnContactClickedListener);
        }
    }

    public void setOnContactSelectedListener(OnContactSelectedListener listener)
    {
        mOnContactSelectedListener = listener;
        if (mContactsAdapter != null)
        {
            mContactsAdapter.setOnContactSelectedListener(mOnContactSelectedListener);
        }
    }

    public void setShowConfirmedOnly(boolean showConfirmedOnly)
    {
        mShowConfirmedOnly = showConfirmedOnly;

        // Before resume, the stored flag is picked up by the reload in onResume.
        if (isResumed())
        {
            fetchLocalData();
        }
    }

    public void allowMultiSelect(boolean allow)
    {
        mMultiSelectAllowed = allow;

        if (mContactsAdapter != null)
        {
            mContactsAdapter.allowMultiSelect(mMultiSelectAllowed);
        }
    }

    public void ignoreCaltavioBot(boolean ignore)
    {
        mIgnoreCaltavioBot = ignore;
    }

    public void disable(Set<String> contactsToDisable)
    {
        mDisabledContactIds = contactsToDisable;

        if (mContactsAdapter != null)
        {
            mContactsAdapter.setDisabledContactIds(mDisabledContactIds);
        }
    }

    public void setCanFilter(boolean canFilter)
    {
        mCanFilter = canFilter;
    }

    /**
     * Lowercasing here pairs with the lowercased full name in fetchLocalData, so "Ann" becomes
     * "ann" and matches "Johanna Berg".
     */
    public void applyFilter(String filter)
    {
        if (!mCanFilter)
        {
            return;
        }

        mFilter = filter;
        if (!TextUtils.isEmpty(filter))
        {
            mFilter = mFilter.toLowerCase();
        }

        if (isResumed())
        {
            fetchLocalData();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reload comes before registering so the observer only reports changes after this fresh
        // read; onPause unregisters to stop reloads while the fragment is not resumed.
        loadContacts();
        mContactManager.registerObserver(mContactObserver);
    }

    @Override
    public void onPause()
    {
        mContactManager.unregisterObserver(mContactObserver);

        super.onPause();
    }

    void init()
    {
        initContactsListAndAdapter();
    }

    void onCaltavioBotClick()
    {
        FragmentActivity activity = getActivity();
        if (activity != null)
        {
            UserProfileActivity_.intent(this).title("Caltavio").contactId(mApp.getUserProfile().botUserId).start();
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.no_change_out);
        }
    }

    /**
     * Runs after the shared list has been refilled, so the size checks below see the new data.
     */
    void onContactsLoaded()
    {
        List<LegacyContact> contacts = getContacts();
        mContactsAdapter.setContacts(contacts);
        String botUserId = mApp.getUserProfile().getBotUserId();

        if (contacts.size() == 0)
        {
            // empty state
            mCaltavioBot.setVisibility(View.GONE);
            mEmptyViewContainer.setVisibility(View.VISIBLE);
            mContactsList.setVisibility(View.GONE);
        }
        else if (contacts.size() == 1 && contacts.get(0).getUuid().equals(botUserId) && mIgnoreCaltavioBot)
        {
            // empty state with caltavio bot
            mEmptyViewContainer.setVisibility(View.VISIBLE);
            mContactsList.setVisibility(View.GONE);
            mCaltavioBot.setVisibility(View.VISIBLE);
            mBotAvatar.loadContactAvatar(contacts.get(0));
        }
        else
        {
            mCaltavioBot.setVisibility(View.GONE);
            mEmptyViewContainer.setVisibility(View.GONE);
            mContactsList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Filters in place on the list returned by findAll: first confirmed-only, then null and NONE
     * entries, then the name filter, then sorting.
     */
    void fetchLocalData()
    {
        List<LegacyContact> data = mContactsDAO.findAll();

        if (mShowConfirmedOnly)
        {
            Iterator<LegacyContact> iterator = data.iterator();
            LegacyContact curContact;
            while (iterator.hasNext())
            {
                curContact = iterator.next();
                // A contact whose state is null is kept by this pass; only a non-null,
                // non-CONFIRMED state is dropped.
                if (curContact != null && curContact.getContactState() != null && !curContact.getContactState().equals(LegacyContact.ContactState.CONFIRMED))
                {
                    iterator.remove();
                }
            }
        }

        // remove invalid contacts and none states
        Iterator<LegacyContact> iterator = data.iterator();
        while (iterator.hasNext()) {
            LegacyContact currentContact = iterator.next();
            if (currentContact == null) {
                iterator.remove();
                continue;
            }
            if (currentContact.getContactState() != null && currentContact.getContactState().equals(LegacyContact.ContactState.NONE)) {
                iterator.remove();
            }
        }

        // filter contact list
        if (!TextUtils.isEmpty(mFilter))
        {
            Iterator<LegacyContact> userProfileIterator = data.iterator();
            while (userProfileIterator.hasNext())
            {
                LegacyContact curContact = userProfileIterator.next();
                // Matches on the full name, while the sort below orders by last name or
                // organization name.
                String name = curContact.getFullName().toLowerCase();

                if (!name.contains(mFilter))
                {
                    userProfileIterator.remove();
                }
            }
        }

        // order contacts alphabetically (confirmed contacts last)
        Collections.sort(data, (contact1, contact2) -> {
            // The collator compares with German rules, so letters with umlauts sort next to their
            // base letters instead of after "z".
            Collator collator = Collator.getInstance(Locale.GERMAN);

            String fullName1 = contact1.isOrganization() ? contact1.getOrganizationName() : contact1.getLastName();
            String fullName2 = contact2.isOrganization() ? contact2.getOrganizationName() : contact2.getLastName();

            LegacyContact.ContactState cState1 = contact1.getContactState();
            LegacyContact.ContactState cState2 = contact2.getContactState();
            // A positive result places contact1 after contact2, so all non-confirmed contacts come
            // first and only names decide order within each group.
            if (cState1 == LegacyContact.ContactState.CONFIRMED && cState2 != LegacyContact.ContactState.CONFIRMED) {
                return 1;
            }
            if (cState1 != LegacyContact.ContactState.CONFIRMED && cState2 == LegacyContact.ContactState.CONFIRMED) {
                return -1;
            }

            return collator.compare(fullName1, fullName2);
        });

        // Swapping the shared list's contents on the main looper keeps the adapter from seeing a
        // half-filled list from another thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            getContacts().clear();
            getContacts().addAll(data);

            onContactsLoaded();
        });
    }

    private void loadContacts()
    {
        fetchLocalData();
    }

    private List<LegacyContact> getContacts()
    {
        if (mContacts == null)
        {
            mContacts = new ArrayList<LegacyContact>();
        }

        return mContacts;
    }

    /**
     * Builds the adapter only when none exists yet and an activity is attached, passing it the
     * shared contact list and the listeners and options stored so far.
     */
    private void initContactsListAndAdapter()
    {
        FragmentActivity activity = getActivity();
        if (mContactsAdapter != null || activity == null)
        {
            return;
        }

        mContactsAdapter = new ContactsAdapter(getContacts(), mMultiSelectAllowed);
        mContactsAdapter.setOnContactClickedListener(mOnContactClickedListener);
        mContactsAdapter.setOnContactSelectedListener(mOnContactSelectedListener);
        mContactsAdapter.setDisabledContactIds(mDisabledContactIds);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(RecyclerView.VERTICAL);
        mContactsList.setHasFixedSize(true);
        mContactsList.setLayoutManager(manager);
        mContactsList.setAdapter(mContactsAdapter);

        // A user who can log in gets the login button variant; otherwise the variant depends on
        // whether filtering is allowed.
        if (mApp.getUserProfile().canLogin())
        {
            emptyViewNotLoggedIn();
        }
        else if (mCanFilter)
        {
            emptyViewLoggedInWithFilter();
        }
        else
        {
            emptyViewLoggedInWithoutFilter();
        }
    }

    private void navigateToLogin()
    {
        MergeLoginActivity_.intent(this).start();
    }

    private void emptyViewLoggedInWithFilter()
    {
        // mutate gives this drawable its own state, so tinting it does not change other uses of
        // the same icon resource.
        Drawable filter = ContextCompat.getDrawable(getActivity(), R.drawable.ic_search_white_24dp).mutate();
        filter.setColorFilter(ContextCompat.getColor(getActivity(), R.color.mdb_ci_green_darkest), PorterDuff.Mode.SRC_ATOP);

        mEmptyView.setEmptyText(getString(R.string.lbl_empty_no_contacts_found_with_filter));
        mEmptyView.setIcon(R.drawable.ic_empty_contacts);
        mEmptyView.setArrowDirectionUp(true);
        mEmptyView.buildActionString().addString(getString(R.string.lbl_empty_no_contacts_action_1)).addDrawable(filter).addString(getString(R.string.lbl_empty_no_contacts_action_2)).createActionString();
        mEmptyView.update();

        fixEmptyViewHeight();
    }

    private void emptyViewLoggedInWithoutFilter()
    {
        Drawable addIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_empty_fake_fab);

        mEmptyView.setEmptyText(getString(R.string.lbl_empty_no_contacts));
        mEmptyView.setIcon(R.drawable.ic_empty_contacts);
        mEmptyView.setArrowDirectionUp(false);
        mEmptyView.buildActionString().addString(getString(R.string.lbl_empty_no_contacts_action_1)).addDrawable(addIcon).addString(getString(R.string.lbl_empty_no_contacts_action_2)).createActionString();
        mEmptyView.update();

        fixEmptyViewHeight();
    }

    private void emptyViewNotLoggedIn()
    {
        mEmptyView.setEmptyText(getString(R.string.lbl_empty_no_contacts_log_in));
        mEmptyView.setIcon(R.drawable.ic_empty_contacts);
        mEmptyView.setShowArrow(false);
        mEmptyView.setActionButtonText(getString(R.string.lbl_to_login), view -> navigateToLogin());
        mEmptyView.update();

        fixEmptyViewHeight();
    }

	/**
	 * Places the bot view below the empty view by setting its top margin to the screen height left
	 * after the empty view, a 144 dp header and a 60 dp footer.
	 */
	private void fixEmptyViewHeight()
    {
        mEmptyView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {
                if (mEmptyView == null)
                {
                    return;
                }

                // The listener stays until the empty view has a real height, so the margin is
                // recomputed on each layout pass before that.
                if (mEmptyView.getHeight() > 0)
                {
                    mEmptyView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                if (getActivity() == null)
                {
                    return;
                }

                int emptyViewHeight = mEmptyView.getHeight();
                int headerHeight = Utils.dpToPx(144); //dp to px
                int footerHeight = Utils.dpToPx(60); // dp to px
                
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                // For example, a 1920 px screen, a 600 px empty view, and dpToPx results of 432
                // and 180 give 1920 - 600 - 432 - 180 = 708 px.
                int topMargin = height - emptyViewHeight - headerHeight - footerHeight;

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCaltavioBot.getLayoutParams();
                params.topMargin = topMargin;
            }
        });
	}
	
    private CommunityObserver mContactObserver = new DefaultCommunityObserver()
    {
        @Override
		public void onContactsChange()
		{
            // Reloads the whole list instead of patching single entries.
            fetchLocalData();
		}
		
		@Override
		public void onOnlineStatusChange(LegacyContact contact)
		{
			mContactsAdapter.updateOnlineStatus(contact);
            // The avatar is updated only while the bot panel is on screen and the event is for the
            // bot's id.
            if (mCaltavioBot.isShown() && contact.getUuid().equals(mApp.getUserProfile().botUserId))
            {
                mBotAvatar.setOnlineStatus(contact.getOnlineState());
            }
		}
	};
}
