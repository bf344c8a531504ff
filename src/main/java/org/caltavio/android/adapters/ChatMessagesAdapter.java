/*
 * Keeps the chat's rows in one list and maps each row's model class to one of five view types,
 * which fix a row's alignment and style when its view is created. Binding fills the text and a
 * small meta line and reports back through the Listener: showing the load-more row triggers
 * onLoadMore, and taps on attachments or on own failed messages go to their callbacks. setItems
 * replaces the whole list, while showOrUpdate and remove change single messages by id. Failure
 * marks live in a separate id set that setItems leaves alone, so only showOrUpdate clears them.
 */
package org.caltavio.android.adapters;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.caltavio.android.R;
import org.caltavio.android.models.CItem;
import org.caltavio.android.models.CMItem;
import org.caltavio.android.models.LMItem;
import org.caltavio.android.models.PartnerCMItem;
import org.caltavio.android.models.PersonalCMItem;
import org.caltavio.android.models.SystemCMItem;
import org.caltavio.android.models.UnreadCItem;
import org.caltavio.android.utils.DateUtils;

/**
 * Rows of one chat, oldest first: own messages on the right, partners' on the left, system events,
 * the unread marker and, on top, a row that asks for older messages when it is shown.
 */
public class ChatMessagesAdapter extends RecyclerView.Adapter<ChatMessagesAdapter.ViewHolder> {

    /**
     * Callbacks into the screen; onLoadMore comes from binding, the other two from row taps.
     */
    public interface Listener {
        void onLoadMore();

        void onAttachmentClick(CMItem item);

        void onFailedMessageClick(CMItem item);
    }

    /**
     * Order matters: onCreateViewHolder treats every type from TYPE_SYSTEM upward as a centred,
     * italic row.
     */
    private static final int TYPE_PERSONAL = 0, TYPE_PARTNER = 1, TYPE_SYSTEM = 2, TYPE_UNREAD = 3, TYPE_LOAD_MORE = 4;

    private final Listener mListener;
    private final List<CItem> mItems = new ArrayList<>();
    /**
     * Message ids whose sending failed, kept apart from the items so a replaced CMItem keeps or
     * loses the mark only through showOrUpdate.
     */
    private final Set<String> mFailedIds = new HashSet<>();
    private boolean mShowPartnerNames;

    public ChatMessagesAdapter(Listener listener) {
        mListener = listener;
    }

    public void setShowPartnerNames(boolean show) {
        mShowPartnerNames = show;
        notifyDataSetChanged();
    }

    public void setItems(List<CItem> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces the row with the same message id or appends the item; returns its position.
     */
    public int showOrUpdate(CMItem item, boolean failed) {
        // The failure mark is updated before the search so the row notified below binds with it.
        // An item with a null msgId never matches a row and is always appended.
        if (failed) {
            mFailedIds.add(item.msgId);
        } else {
            mFailedIds.remove(item.msgId);
        }
        for (int i = 0; i < mItems.size(); i++) {
            CItem row = mItems.get(i);
            if (row instanceof CMItem && item.msgId != null && item.msgId.equals(((CMItem) row).msgId)) {
                mItems.set(i, item);
                notifyItemChanged(i);
                return i;
            }
        }
        mItems.add(item);
        notifyItemInserted(mItems.size() - 1);
        return mItems.size() - 1;
    }

    /**
     * Removes only the first row whose message id matches, and a miss changes nothing; msgId must
     * not be null, since equals is called on it.
     */
    public void remove(String msgId) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) instanceof CMItem && msgId.equals(((CMItem) mItems.get(i)).msgId)) {
                mItems.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        CItem item = mItems.get(position);
        // Checked in this order; any other CItem that is not a PersonalCMItem counts as a partner
        // message, and onBindViewHolder then casts it to CMItem.
        if (item instanceof LMItem) return TYPE_LOAD_MORE;
        if (item instanceof UnreadCItem) return TYPE_UNREAD;
        if (item instanceof SystemCMItem) return TYPE_SYSTEM;
        return item instanceof PersonalCMItem ? TYPE_PERSONAL : TYPE_PARTNER;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 8dp in pixels, rounded; the vertical padding is half of it by integer division, e.g.
        // density 2.625 gives 21 px at the sides and 10 px at top and bottom.
        int pad = Math.round(8 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        // Own messages align to the end, partners' to the start, and system, unread and load-more
        // rows are centred.
        int gravity = viewType == TYPE_PERSONAL ? Gravity.END : viewType == TYPE_PARTNER ? Gravity.START : Gravity.CENTER_HORIZONTAL;
        row.setGravity(gravity);
        TextView text = new TextView(parent.getContext());
        TextView meta = new TextView(parent.getContext());
        meta.setTextSize(11);
        if (viewType >= TYPE_SYSTEM) {
            text.setTypeface(null, Typeface.ITALIC);
        }
        row.addView(text);
        row.addView(meta);
        return new ViewHolder(row, text, meta);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CItem item = mItems.get(position);
        // Holders are reused, so the click listener and meta line left by a previous row are
        // cleared first.
        holder.itemView.setOnClickListener(null);
        holder.meta.setVisibility(View.GONE);
        if (item instanceof LMItem) {
            holder.text.setText(R.string.lbl_load_more_data);
            // Shown means scrolled to the top: ask once for the next older page.
            if (!((LMItem) item).loading) {
                ((LMItem) item).loading = true;
                mListener.onLoadMore();
            }
            return;
        }
        if (item instanceof UnreadCItem) {
            holder.text.setText(holder.itemView.getResources().getString(R.string.lbl_unread_messages, ((UnreadCItem) item).unreadMessages));
            return;
        }
        CMItem message = (CMItem) item;
        // A null text becomes empty; with an attachment its name is appended on its own line, or
        // stands alone when there is no text, and a tap anywhere on the row opens the attachment.
        String text = message.text != null ? message.text : "";
        if (message.hasAttachment) {
            text = (TextUtils.isEmpty(text) ? "" : text + "\n") + "\uD83D\uDCCE " + message.attachmentName;
            holder.itemView.setOnClickListener(v -> mListener.onAttachmentClick(message));
        }
        holder.text.setText(text);
        if (item instanceof SystemCMItem) {
            return;
        }
        // An unparsable createdAt leaves the time empty, yet the meta line is still shown.
        Date date = DateUtils.parse(message.createdAt);
        String meta = date != null ? DateUtils.formatTime(date) : "";
        // The sender's name goes before the time only after setShowPartnerNames(true) and only
        // when the name is known.
        if (item instanceof PartnerCMItem && mShowPartnerNames && ((PartnerCMItem) item).partnerName != null) {
            meta = ((PartnerCMItem) item).partnerName + "  " + meta;
        } else if (item instanceof PersonalCMItem) {
            // A failed own message shows only the failure label, without the time, and a tap
            // reports it; an undelivered one adds the sending label after the time; a delivered
            // one adds a fixed marker.
            if (mFailedIds.contains(message.msgId)) {
                meta = holder.itemView.getResources().getString(R.string.lbl_message_failed);
                holder.itemView.setOnClickListener(v -> mListener.onFailedMessageClick(message));
            } else if (!message.delivered) {
                meta = meta + "  " + holder.itemView.getResources().getString(R.string.lbl_message_sending);
            } else {
                meta = meta + "  \u2713";
            }
        }
        holder.meta.setText(meta);
        holder.meta.setVisibility(View.VISIBLE);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView meta;

        ViewHolder(View itemView, TextView text, TextView meta) {
            super(itemView);
            this.text = text;
            this.meta = meta;
        }
    }
}
