/*
 * Row view holder for the chat list, which also acts as the view side of the row's MVVM pair. On
 * construction it injects its dependencies and binds the item view. The adapter then calls bind
 * for each chat, which passes the chat to the view model and flushes the bindings. The view model
 * calls back to load avatars into the double-avatar widget, or to open the conversation screen
 * through the navigator.
 */
package org.caltavio.android.ui.chats.recyclerview;

import android.content.Intent;
import android.view.View;

import androidx.core.util.Pair;

import javax.inject.Inject;
import javax.inject.Provider;

import org.caltavio.android.R;
import org.caltavio.android.controllers.activities.ConversationActivity_;
import org.caltavio.android.data.dto.ChatDto;
import org.caltavio.android.databinding.ViewChatListItemBinding;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.ui.base.BaseViewHolder;
import org.caltavio.android.ui.base.navigator.Navigator;

public class ChatListItemViewHolder
        extends BaseViewHolder<ViewChatListItemBinding, ChatListItemMvvm.ViewModel>
        implements ChatListItemMvvm.View {

    @Inject
    Provider<Navigator> mNavigator;

    public ChatListItemViewHolder(View itemView) {
        super(itemView);
        // Injection runs before bindContentView so that the view model and navigator providers are
        // already set when the content view is bound.
        viewHolderComponent().inject(this);
        bindContentView(itemView);
    }

    @Override
    public void loadSingleAvatar(Pair<String, LegacyContact.OnlineState> avatar) {
    }

    @Override
    public void loadDoubleAvatar(Pair<String, LegacyContact.OnlineState> first,
                                 Pair<String, LegacyContact.OnlineState> second) {
        binding.mdbDoubleAvatar.loadContacts(first, second);
    }

    @Override
    public void navigateToChat(String chatId, String currentUserId) {
        // The intent carries the chat id as the conversation id, along with the current user id,
        // both taken from the view model's call.
        Intent intent = ConversationActivity_.intent(itemView.getContext())
                .conversationId(chatId)
                .currentUserId(currentUserId)
                .get();
        // The navigator is resolved from its provider only when a chat is opened. The new screen
        // enters with a push-left animation while the current one stays unchanged.
        mNavigator.get().startActivity(intent, R.anim.push_left_in, R.anim.no_change_out);
    }

    public void bind(ChatDto chatDto) {
        viewModel().setChat(chatDto);
        // Flushing pending bindings immediately means a recycled row shows the newly set chat at
        // layout time, instead of keeping the previous chat's values until a later frame.
        executePendingBindings();
    }

}
