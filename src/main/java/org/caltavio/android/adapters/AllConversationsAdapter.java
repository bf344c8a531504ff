/*
 * Shows a list of conversations and contacts, each row with a name and one or two avatars, and
 * reports a tapped row as either a conversation id or a contact id. setData replaces the shared
 * list and redraws every row. onBindViewHolder passes each entry to ViewHolder.bind, which picks
 * the avatar layout and attaches a click handler. That handler reads the adapter's listener and
 * list only when the row is tapped.
 */
package org.caltavio.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.caltavio.android.R;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.views.AvatarView;
import org.caltavio.android.views.DoubleAvatarView;

public class AllConversationsAdapter extends RecyclerView.Adapter<AllConversationsAdapter.ViewHolder> {

    /**
     * Null until setData runs; getConversations fills it with an empty list so counting and
     * binding work before any data arrives.
     */
    private List<ConversationDTO> mConversations;
    private OnConversationClickListener mListener;

    public void setOnClickListener(OnConversationClickListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the whole list and redraws every row. A null argument becomes an empty list, and
     * the adapter keeps the given list itself rather than a copy.
     */
    public void setData(List<ConversationDTO> conversations) {
        mConversations = conversations;
        if (mConversations == null) {
            mConversations = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, which holds both the single and the double avatar view;
        // bind decides which of them shows.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_share_with_conversation, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(getConversations().get(position));
    }

    @Override
    public int getItemCount() {
        return getConversations().size();
    }

    private List<ConversationDTO> getConversations() {
        if (mConversations == null) {
            mConversations = new ArrayList<>();
        }
        return mConversations;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private AvatarView mAvatarView;
        private DoubleAvatarView mDoubleAvatarView;
        private TextView conversationName;

        ViewHolder(View itemView) {
            super(itemView);
            mAvatarView = itemView.findViewById(R.id.avatar);
            mDoubleAvatarView = itemView.findViewById(R.id.double_avatar);
            conversationName = itemView.findViewById(R.id.txt_conversation_name);
        }

        /**
         * Group conversations show the group name and up to two participant avatars. Every other
         * entry shows its first participant's avatar and full name.
         */
        void bind(final ConversationDTO conversation) {

            if (conversation.isConversation && conversation.isGroup) {
                // Group
                List<String> participantsNames = new ArrayList<>();
                List<LegacyContact> participantsToShow = new ArrayList<>();
                // Null participants are skipped. With three non-null participants, all three first
                // names are collected, but only the first two reach participantsToShow, so the
                // double avatar is used.
                for (LegacyContact c : conversation.participants) {
                    if (c != null) {
                        participantsNames.add(c.getFirstName());
                        if (participantsToShow.size() < 2) {
                            participantsToShow.add(c);
                        }
                    }
                }

                conversationName.setText(conversation.groupName);

                // Both avatar views get an explicit visibility on every bind because recycled rows
                // keep the visibility from their previous item.
                if (participantsToShow.isEmpty()) {
                    mAvatarView.setVisibility(View.GONE);
                    mDoubleAvatarView.setVisibility(View.GONE);
                } else if (participantsToShow.size() == 1) {
                    mAvatarView.setVisibility(View.VISIBLE);
                    mAvatarView.loadContactAvatar(participantsToShow.get(0));
                    mDoubleAvatarView.setVisibility(View.GONE);
                } else {
                    mAvatarView.setVisibility(View.GONE);
                    mDoubleAvatarView.setVisibility(View.VISIBLE);
                    mDoubleAvatarView.loadContacts(participantsToShow);
                }
            } else {
                // Private conversation or contact
                mAvatarView.loadContactAvatar(conversation.participants.get(0));
                mAvatarView.setVisibility(View.VISIBLE);
                mDoubleAvatarView.setVisibility(View.GONE);
                conversationName.setText(conversation.participants.get(0).getFullName());
            }

            // The listener is read at click time, so a listener set after binding still applies.
            // Conversations report conversationId, contacts report contactId, and entries with
            // neither flag report nothing.
            itemView.setOnClickListener(v -> {
                if (mListener == null) {
                    return;
                }
                // The position is read at click time rather than taken from bind, so it reflects
                // moves since binding. NO_POSITION, for a row being removed or not yet laid out,
                // ends the click.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ConversationDTO clickedConversationDTO = getConversations().get(position);
                if (clickedConversationDTO != null) {
                    if (conversation.isConversation) {
                        mListener.onConversationClick(conversation.conversationId);
                    } else if (conversation.isContact) {
                        mListener.onContactClick(conversation.contactId);
                    }
                }
            });
        }
    }

    public interface OnConversationClickListener {
        void onContactClick(String contactId);

        void onConversationClick(String conversationId);
    }

    /**
     * One row in the share list. Which id is reported depends on isConversation and then isContact,
     * checked in that order.
     */
    public static class ConversationDTO {
        public List<LegacyContact> participants;
        public String conversationId;    // if isConversation
        public String contactId;         // if isContact
        public boolean isContact;
        public boolean isConversation;
        public boolean isGroup;
        public String groupName;
        public boolean customGroupName;
    }
}
