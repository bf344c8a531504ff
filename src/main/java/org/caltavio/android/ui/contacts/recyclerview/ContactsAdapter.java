/*
 * Adapts a list of ContactDto entries to a sectioned RecyclerView. Entries flagged as header
 * become header rows and the rest become contact rows. getItemViewType maps the flag to a view
 * type, and onCreateViewHolder builds the matching holder. onBindViewHolder binds the entry and
 * sets SuperSLiM layout params that place the row in its section.
 */
package org.caltavio.android.ui.contacts.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LinearSLM;

import javax.inject.Inject;

import org.caltavio.android.data.dto.ContactDto;
import org.caltavio.android.inject.scopes.PerFragment;
import org.caltavio.android.ui.base.adapter.BaseRecyclerViewAdapter;

/**
 * <p>
 * This adapter handles {@link ContactListItemViewHolder} and {@link ContactHeaderItemViewHolder}.
 * </p>
 */
@PerFragment
public class ContactsAdapter extends BaseRecyclerViewAdapter<ContactDto, RecyclerView.ViewHolder> {

    /**
     * These values only need to differ from each other; getItemViewType returns them and
     * onCreateViewHolder switches on them.
     */
    private static final int HEADER_ITEM_VIEW_TYPE = 0;
    private static final int CONTACT_ITEM_VIEW_TYPE = 1;

    @Inject
    public ContactsAdapter() {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case HEADER_ITEM_VIEW_TYPE:
                holder = ContactHeaderItemViewHolder.createViewHolderFrom(parent);
                break;
            case CONTACT_ITEM_VIEW_TYPE:
                holder = ContactListItemViewHolder.createViewHolderFrom(parent);
                break;
            default:
                throw new IllegalArgumentException("ViewType not supported");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContactDto contactDto = mData.get(position);
        View holderView = holder.itemView;
        GridSLM.LayoutParams layoutParams = GridSLM.LayoutParams.from(holderView.getLayoutParams());
        // The casts hold because getItemViewType picked the holder type from this same header
        // flag.
        if (contactDto.header) {
            ((ContactHeaderItemViewHolder) holder).bind(contactDto);
        } else {
            ((ContactListItemViewHolder) holder).bind(contactDto);
        }
        // Every row, header or not, is laid out by the linear section manager; the width of -1
        // equals MATCH_PARENT.
        layoutParams.setSlm(LinearSLM.ID);
        layoutParams.setNumColumns(-1);
        layoutParams.setColumnWidth(-1);
        layoutParams.width = -1;
        // Ties the row to the position of its section's header; for example, a header at 0 and its
        // contacts at 1 to 3 all carry 0.
        layoutParams.setFirstPosition(contactDto.sectionFirstPosition);
        holderView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemViewType(int position) {
        ContactDto contactDto = mData.get(position);
        if (contactDto.header) {
            return HEADER_ITEM_VIEW_TYPE;
        } else {
            return CONTACT_ITEM_VIEW_TYPE;
        }
    }

}
