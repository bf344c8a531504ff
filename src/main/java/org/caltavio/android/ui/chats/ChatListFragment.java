/*
 * Shows the user's chats in a list and keeps it current. While the fragment is resumed, an
 * observer registered with the community manager asks the view model to reload on each contact,
 * conversation, online-status or incoming-message change. The view model hands the built list back
 * through onChatsLoaded, which fills the adapter and redraws the options menu. The start-chat menu
 * item is inflated only when the view model allows starting chats, and it opens the
 * conversation-creation screen.
 */
package org.caltavio.android.ui.chats;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import javax.inject.Inject;

import org.caltavio.android.R;
import org.caltavio.android.components.data.CommunityManager;
import org.caltavio.android.components.socket.DefaultCommunityObserver;
import org.caltavio.android.controllers.activities.CreateConversationActivity_;
import org.caltavio.android.data.dto.ChatDto;
import org.caltavio.android.databinding.FragmentChatListBinding;
import org.caltavio.android.interfaces.CommunityObserver;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.LegacyMessage;
import org.caltavio.android.ui.base.BaseFragment;
import org.caltavio.android.ui.chats.recyclerview.ChatListAdapter;
import org.caltavio.android.ui.custom.decoration.SimpleDividerItemDecoration;

public class ChatListFragment extends BaseFragment<FragmentChatListBinding, ChatListMvvm.ViewModel> implements ChatListMvvm.View {

    @Inject
    CommunityManager mCommunityManager;

    @Inject
    ChatListAdapter mChatListAdapter;

    /**
     * Each callback reloads the whole list rather than patching one row; it is registered in
     * onResume and removed in onPause, so no reload is asked for while paused.
     */
    private CommunityObserver mCommunityObserver = new DefaultCommunityObserver() {

        @Override
        public void onContactsChange() {
            viewModel.loadChats();
        }

        @Override
        public void onConversationsChange() {
            viewModel.loadChats();
        }

        @Override
        public void onOnlineStatusChange(LegacyContact contact) {
            viewModel.loadChats();
        }

        @Override
        public void onMessageReceived(LegacyMessage message) {
            viewModel.loadChats();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Injection runs first so the view model, adapter and manager fields are set before any
        // later lifecycle callback reads them.
        fragmentComponent().inject(this);
        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);
        return setAndBindContentView(inflater, container, R.layout.fragment_chat_list, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView chatList = binding.mdbChatList;
        chatList.setLayoutManager(new LinearLayoutManager(chatList.getContext()));
        chatList.setAdapter(mChatListAdapter);
        chatList.addItemDecoration(new SimpleDividerItemDecoration(chatList.getContext()));
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Show menu only if user is not shallow.
        if (viewModel.canStartChat()) {
            // Inflate the menu; this adds items to the action bar if it is present.
            inflater.inflate(R.menu.community_menu, menu);
            // findItem may return null or an item with no icon, and colorMenuItem returns early in
            // both cases.
            colorMenuItem(menu.findItem(R.id.action_start_chat));
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the start-chat item is acted on; every selection, including that one, still goes to
        // the superclass, and its result is returned.
        if (item.getItemId() == R.id.action_start_chat) {
            navigateToNewChat();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no activity, no observer is registered and no load is started.
        if (getActivity() == null) {
            return;
        }
        mCommunityManager.registerObserver(mCommunityObserver);
        // Loads once on resume, so changes made while paused, when no observer was registered,
        // still show up.
        viewModel.loadChats();
    }

    @Override
    public void onPause() {
        // Unregistered before the superclass pause runs, pairing with the registration in
        // onResume.
        mCommunityManager.unregisterObserver(mCommunityObserver);

        super.onPause();
    }

    @Override
    public void onChatsLoaded(List<ChatDto> chats) {
        // When binding is null the result is dropped without touching the adapter or the menu.
        if (binding == null) {
            return;
        }
        mChatListAdapter.setData(chats);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Invalidating makes onCreateOptionsMenu run again, so the start-chat item follows
            // canStartChat after each load.
            activity.invalidateOptionsMenu();
        }
    }

    public void scrollToTop() {
        // Call only while the view is bound, since binding is read directly.
        binding.mdbChatList.smoothScrollToPosition(0);
    }

    private void navigateToNewChat() {
        // The intent is started through the navigator with a push-up enter animation and an
        // unchanged exit animation.
        Intent intent = CreateConversationActivity_.intent(this).get();
        navigator.get().startActivity(intent, R.anim.push_up_in, R.anim.no_change_out);
    }

    private void colorMenuItem(MenuItem menuItem) {
        if (menuItem == null) {
            return;
        }
        Drawable drawable = menuItem.getIcon();
        if (drawable == null) return;
        // SRC_ATOP tints only the icon's visible pixels with the colour, so the icon keeps its
        // shape.
        drawable.setColorFilter(getResources().getColor(R.color.mdb_ci_green_darkest), PorterDuff.Mode.SRC_ATOP);
    }
}
