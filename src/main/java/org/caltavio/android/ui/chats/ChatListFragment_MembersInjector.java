/*
 * Fills a ChatListFragment's injected fields from four providers. injectMembers sets the view
 * model and navigator through the base fragment's injector, then sets the adapter and community
 * manager through the static setters here. Each call takes fresh values from the providers, except
 * for the navigator, whose provider itself is handed over so the fragment can get it later.
 */
package org.caltavio.android.ui.chats;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.caltavio.android.components.data.CommunityManager;
import org.caltavio.android.ui.base.BaseFragment_MembersInjector;
import org.caltavio.android.ui.base.navigator.FragmentNavigator;
import org.caltavio.android.ui.chats.recyclerview.ChatListAdapter;

public final class ChatListFragment_MembersInjector implements MembersInjector<ChatListFragment> {
    private final Provider<ChatListMvvm.ViewModel> viewModelProvider;

    private final Provider<FragmentNavigator> navigatorProvider;

    private final Provider<ChatListAdapter> mChatListAdapterProvider;

    private final Provider<CommunityManager> mCommunityManagerProvider;

    public ChatListFragment_MembersInjector(
            Provider<ChatListMvvm.ViewModel> viewModelProvider,
            Provider<FragmentNavigator> navigatorProvider,
            Provider<ChatListAdapter> mChatListAdapterProvider,
            Provider<CommunityManager> mCommunityManagerProvider) {
        this.viewModelProvider = viewModelProvider;
        this.navigatorProvider = navigatorProvider;
        this.mChatListAdapterProvider = mChatListAdapterProvider;
        this.mCommunityManagerProvider = mCommunityManagerProvider;
    }

    public static MembersInjector<ChatListFragment> create(
            Provider<ChatListMvvm.ViewModel> viewModelProvider,
            Provider<FragmentNavigator> navigatorProvider,
            Provider<ChatListAdapter> mChatListAdapterProvider,
            Provider<CommunityManager> mCommunityManagerProvider) {
        return new ChatListFragment_MembersInjector(
                viewModelProvider,
                navigatorProvider,
                mChatListAdapterProvider,
                mCommunityManagerProvider);
    }

    @Override
    public void injectMembers(ChatListFragment instance) {
        // Base-class fields are set before this class's own fields.
        BaseFragment_MembersInjector.injectViewModel(instance, viewModelProvider.get());
        // Passed as a provider, not a value; the fragment calls navigator.get() when it navigates.
        BaseFragment_MembersInjector.injectNavigator(instance, navigatorProvider);
        injectMChatListAdapter(instance, mChatListAdapterProvider.get());
        injectMCommunityManager(instance, mCommunityManagerProvider.get());
    }

    /**
     * Writes the package-visible field directly, so the field must not become private.
     */
    public static void injectMChatListAdapter(
            ChatListFragment instance, ChatListAdapter mChatListAdapter) {
        instance.mChatListAdapter = mChatListAdapter;
    }

    /**
     * The same rule holds for mCommunityManager.
     */
    public static void injectMCommunityManager(
            ChatListFragment instance, CommunityManager mCommunityManager) {
        instance.mCommunityManager = mCommunityManager;
    }
}
