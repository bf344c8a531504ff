/*
 * Drives the main screen: when a view attaches it shows the welcome page, the terms-of-service
 * screen or the main content, depending on stored credentials, sign-up state and ToS acceptance.
 * For the main content it restores the last tab, fetches the profile, contacts and conversations,
 * subscribes for push messages and, on a fresh start, runs a delayed sync. Selecting a tab updates
 * the observable title, avatar and search flags the view binds to, saves the tab index and records
 * an analytics screen. Unread-chat and pending-contact badge counts are computed on the io
 * scheduler and refreshed by the community observer while it is registered.
 */
package org.caltavio.android.ui.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;
import org.eltador.android.common.analytics.api.Analytics;
import org.caltavio.android.R;
import org.caltavio.android.components.data.CommunityManager;
import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.components.data.ConversationDAO;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.components.socket.DefaultCommunityObserver;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.controllers.services.RegistrationIntentService;
import org.caltavio.android.controllers.services.TOSAcceptanceService;
import org.caltavio.android.data.dto.AvatarDto;
import org.caltavio.android.inject.qualifiers.AppContext;
import org.caltavio.android.inject.scopes.PerActivity;
import org.caltavio.android.interfaces.CommunityObserver;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.LegacyMessage;
import org.caltavio.android.ui.base.viewmodel.BaseViewModel;
import org.caltavio.android.utils.ObservableString;

@PerActivity
public class MainViewModel extends BaseViewModel<MainMvvm.View> implements MainMvvm.ViewModel {

    private final Caltavio mCaltavio;

    private final Resources mResources;
    private final SharedPreferences mSharedPreferences;

    private final ICaltavioAPI mAPI;

    private final CommunityManager mCommunityManager;
    private final ContactsDAO mContactsDAO;
    private final ConversationDAO mConversationDAO;
    private final Synchronizer mSynchronizer;

    private final Analytics mAnalytics;

    /**
     * Starts empty and is only filled by updateTitle when a tab is selected.
     */
    private final ObservableString mTitle = new ObservableString("");
    private ObservableField<AvatarDto> mAvatar = new ObservableField<>();

    /**
     * Both flags stay false until the first tab selection sets them through updateSearchButton and
     * updateAvatar.
     */
    private ObservableBoolean mHasSearch = new ObservableBoolean(false);
    private ObservableBoolean mHasAvatar = new ObservableBoolean(false);

    /**
     * Holds the class name last sent to analytics; track() compares against it so re-selecting the
     * same tab sends no new event.
     */
    private String lastSelectedScreenName = "";

    @Inject
    MainViewModel(@AppContext Context context,
                  Resources resources,
                  SharedPreferences sharedPreferences,
                  CommunityManager communityManager,
                  ContactsDAO contactsDAO,
                  ConversationDAO conversationDAO,
                  Synchronizer synchronizer,
                  Analytics analytics) {
        // The injected application context is cast to Caltavio, so it must be that class, or
        // construction throws ClassCastException.
        mCaltavio = (Caltavio) context;

        mResources = resources;
        mSharedPreferences = sharedPreferences;

        // Unlike the other collaborators, the API client is fetched from a static accessor with
        // the raw context rather than injected.
        mAPI = DefaultCaltavioAPI_.getInstance_(context);

        mCommunityManager = communityManager;
        mContactsDAO = contactsDAO;
        mConversationDAO = conversationDAO;
        mSynchronizer = synchronizer;
        mAnalytics = analytics;
    }

    @Override
    public void attachView(MainMvvm.View view, Bundle savedState) {
        // Must run first: the helpers below reach the view through getView() instead of the view
        // parameter.
        super.attachView(view, savedState);

        // If user has user credentials
        if (mCaltavio.hasUserCredentials()) {
            // check - if user profile requires sign up
            if (mCaltavio.getUserProfile().requiresSignUp()) {
                // user is not allowed to use application yet
                // show welcome page
                view.displayWelcomePage();
            } else {
                // tosAccepted() has a side effect: when ToS is not accepted it shows the ToS
                // screen and returns false, so nothing else is loaded.
                if (tosAccepted()) {
                    // ToS is accepted
                    navigateToLastPage();
                    loadUserProfile();

                    loadContactsAndConversations();
                    subscribeForPushNotifications();
                    // A null savedState means a fresh start rather than a recreation; the
                    // no-argument Handler posts to the calling thread's looper, and sync(true)
                    // runs 1000 ms later.
                    if (savedState == null) {
                        // Sync the state manually when there is no saved instance state
                        new Handler().postDelayed(() -> mSynchronizer.sync(true), 1000);
                    }
                }
            }
        } else {
            // Without credentials the welcome page is the only thing shown; no data is loaded.
            view.displayWelcomePage();
        }
    }

    @Override
    public ObservableString getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String value) {
        mTitle.set(value);
    }

    @Override
    public ObservableField<AvatarDto> getAvatar() {
        return mAvatar;
    }

    @Override
    public ObservableBoolean hasSearch() {
        return mHasSearch;
    }

    @Override
    public ObservableBoolean hasAvatar() {
        return mHasAvatar;
    }

    @Override
    public void loadUserAvatar(boolean connected) {
        // The boolean becomes the avatar badge state: true gives ONLINE, false gives OFFLINE.
        LegacyContact.OnlineState onlineState = connected ? LegacyContact.OnlineState.ONLINE :
                LegacyContact.OnlineState.OFFLINE;
        // A new AvatarDto is built on each call, so ObservableField.set always sees a different
        // reference and notifies the bound view even when url and state are unchanged.
        AvatarDto data = new AvatarDto();
        data.url = mCaltavio.getUserProfile().avatarUrl;
        data.onlineState = onlineState;

        mAvatar.set(data);
    }

    @Override
    public void loadNotifications() {
        updateNotificationBadges();
    }

    @Override
    public void navigateToLastPage() {
        // Reads the same key navigationItemSelected writes; with nothing stored the default index
        // 0 is used, turned into a menu id and back into an index there.
        int pageIndex = mSharedPreferences.getInt("caltavio.preferences.navigation.main.last_tab", 0);
        navigationItemSelected(MainPagerAdapter.indexToId(pageIndex));
    }

    @Override
    public void navigationItemSelected(int menuId) {
        // Everything below is keyed by the page index, not the menu id.
        int smoothScrollIndex = MainPagerAdapter.idToIndex(menuId);

        getView().displayIndex(smoothScrollIndex, menuId);

        updateAvatar(smoothScrollIndex);
        updateTitle(smoothScrollIndex);
        updateSearchButton(smoothScrollIndex);

        // Stored as an index; apply() writes asynchronously and returns immediately.
        mSharedPreferences.edit().putInt("caltavio.preferences.navigation.main.last_tab", smoothScrollIndex).apply();

        track(smoothScrollIndex);
    }

    @Override
    public void onUserProfileClick() {
        getView().displayUserProfile();
    }

    @Override
    public void onSearchClick() {
        getView().displaySearch();
    }

    @Override
    public void registerCommunityUpdates() {
        // The same observer instance is passed to register and unregister, so unregistering
        // removes exactly what was registered.
        mCommunityManager.registerObserver(mCommunityObserver);
    }

    @Override
    public void unregisterCommunityUpdates() {
        mCommunityManager.unregisterObserver(mCommunityObserver);
    }

    private void updateTitle(int index) {
        String title;
        // Any index outside the four known tabs falls back to the files title.
        switch (index) {
            case MainPagerAdapter.TAB_CALTAVIO:
                title = mResources.getString(R.string.nav_caltavio_extended);
                break;
            case MainPagerAdapter.TAB_FILES:
                title = mResources.getString(R.string.nav_files);
                break;
            case MainPagerAdapter.TAB_CHATS:
                title = mResources.getString(R.string.nav_chats);
                break;
            case MainPagerAdapter.TAB_CONTACTS:
                title = mResources.getString(R.string.nav_contacts);
                break;
            default:
                title = mResources.getString(R.string.nav_files);
        }
        setTitle(title);
    }

    private void updateAvatar(int index) {
        boolean displayed = false;

        // Only the contacts tab shows the avatar; every other index hides it.
        if (index == MainPagerAdapter.TAB_CONTACTS) {
            displayed = true;
        }
        hasAvatar().set(displayed);
    }

    private void updateSearchButton(int index) {
        // Search is shown on three tabs; on the chats tab or any other index it is hidden.
        boolean actionSearchItemVisible = (index == MainPagerAdapter.TAB_CALTAVIO)
                || (index == MainPagerAdapter.TAB_FILES) || (index == MainPagerAdapter.TAB_CONTACTS);
        mHasSearch.set(actionSearchItemVisible);
    }

    private void loadUserProfile() {
        // On success the raw JSON response is saved through saveUserStatus and the avatar is
        // marked online; on error it is marked offline. Both paths call the base handler first.
        mAPI.profile(new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                mCaltavio.saveUserStatus(response.toString());
                loadUserAvatar(true);
            }

            @Override
            public void onError(int status, JSONObject response) {
                super.onError(status, response);
                loadUserAvatar(false);
            }
        });
    }

    private void loadContactsAndConversations() {
        mCaltavio.fetchContactSuggestions();
        mCommunityManager.loadRemoteContactsAndConversations();
    }

    private void subscribeForPushNotifications() {
        // Subscribe app to background updates only when user has credentials && subscription is required.
        if (mCaltavio.hasUserCredentials() && !mCaltavio.isPNSubscriptionActive() && getView().checkPlayServices()) {
            RegistrationIntentService.startService(mCaltavio);
        }
    }

    private boolean tosAccepted() {
        if (!mCaltavio.isTOSAccepted()) {
            getView().displayTos();
            return false;
        }
        // User accepted ToS, present him the app content.
        if (!mCaltavio.isTOSAcceptanceTransmitted()) {
            // The service is only started while the acceptance is not yet transmitted; the method
            // returns true whether or not it starts.
            TOSAcceptanceService.startService(mCaltavio);
        }
        return true;
    }

    private void updateNotificationBadges() {
        // The two counts are queried independently on the io scheduler; with no observeOn, the
        // badge callbacks run on that io thread. Each subscription is added to the composite
        // disposable.
        getCompositeDisposable().add(Observable.fromCallable(mConversationDAO::unreadMessagesCount)
                .subscribeOn(Schedulers.io())
                .subscribe(integer -> getView(view -> view.displayBadge(MainPagerAdapter.TAB_CHATS, integer))));

        // The contacts badge is the number of contacts left after findIncomingContacts() filters
        // the list.
        getCompositeDisposable().add(Observable.fromCallable(() -> findIncomingContacts().size())
                .subscribeOn(Schedulers.io())
                .subscribe(integer -> getView(view -> view.displayBadge(MainPagerAdapter.TAB_CONTACTS, integer))));
    }

    /**
     * Message, contact and conversation changes recompute both badges; a connection change also
     * refreshes the avatar's online state.
     */
    private CommunityObserver mCommunityObserver = new DefaultCommunityObserver() {

        @Override
        public void onMessageReceived(LegacyMessage message) {
            updateNotificationBadges();
        }

        @Override
        public void onContactsChange() {
            updateNotificationBadges();
        }

        @Override
        public void onConversationsChange() {
            updateNotificationBadges();
        }

        @Override
        public void onConnectionChanged(boolean connected) {
            // The base handling runs before the avatar update.
            super.onConnectionChanged(connected);
            loadUserAvatar(connected);
        }
    };

    private void track(int index) {
        String currentFragmentClass = MainPagerAdapter.indexToClassName(index);
        // Only a change of screen is tracked: selecting chats twice in a row sends one event.
        if (!lastSelectedScreenName.equals(currentFragmentClass)) {
            mAnalytics.track(currentFragmentClass);
            lastSelectedScreenName = currentFragmentClass;
        }
    }

    private List<LegacyContact> findIncomingContacts() {
        // Filters the list from findAll() in place, so that list must support iterator removal;
        // for example, 5 contacts of which 2 are PENDING_INCOMING leave a list of size 2.
        List<LegacyContact> contacts = mContactsDAO.findAll();
        Iterator<LegacyContact> iterator = contacts.iterator();

        while (iterator.hasNext()) {
            LegacyContact next = iterator.next();
            LegacyContact.ContactState currentState = next.getContactState();

            if (currentState != LegacyContact.ContactState.PENDING_INCOMING) {
                iterator.remove();
            }
        }
        return contacts;
    }
}
