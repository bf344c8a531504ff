/*
 * Adapts a list of chat DTOs into RecyclerView rows. Each row's view is inflated from the chat
 * list item layout and wrapped in a ChatListItemViewHolder. Binding a row hands the chat at that
 * position to the holder. The inherited mData list drives both the item count and what each
 * position shows.
 */
package org.caltavio.android.ui.chats.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import javax.inject.Inject;

import org.caltavio.android.R;
import org.caltavio.android.data.dto.ChatDto;
import org.caltavio.android.inject.scopes.PerFragment;
import org.caltavio.android.ui.base.adapter.BaseRecyclerViewAdapter;

@PerFragment
public class ChatListAdapter extends BaseRecyclerViewAdapter<ChatDto, ChatListItemViewHolder> {

    @Inject
    ChatListAdapter() {
    }

    @Override
    public ChatListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing false for attachToRoot leaves attaching the row view to the RecyclerView itself;
        // attaching it here as well would add the view to the parent twice.
        View itemView = inflater.inflate(R.layout.view_chat_list_item, parent, false);
        return new ChatListItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ChatListItemViewHolder holder, int position) {
        ChatDto chat = mData.get(position);
        holder.bind(chat);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

}
