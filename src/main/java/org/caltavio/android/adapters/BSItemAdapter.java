/*
 * Lists BSItem entries, each with an optional grey-tinted icon and a title that turns red for
 * destructive items, and passes the tapped entry to an ItemListener. Each holder keeps the item it
 * last bound, so its click handler reports that item without looking up a position.
 */
package org.caltavio.android.adapters;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.caltavio.android.R;
import org.caltavio.android.models.BSItem;

public class BSItemAdapter extends RecyclerView.Adapter<BSItemAdapter.ViewHolder> {

    private List<BSItem> mItems;
    private ItemListener mListener;

    /**
     * The list is used as given and must not be null, since getItemCount reads its size directly.
     */
    public BSItemAdapter(List<BSItem> data, ItemListener listener) {
        mItems = data;
        mListener = listener;
    }

    public void setListener(ItemListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.view_bs_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Each holder is its own click listener, registered once in the constructor. setData refreshes
     * the item field, so a click reports the entry currently bound.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public BSItem item;
        public ImageView imageView;
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
        }

        public void setData(BSItem data) {
            this.item = data;
            // A resource id of zero or less means no icon and hides the image. mutate() gives this
            // drawable its own state, so the grey tint does not spread to other uses of the same
            // resource.
            if (data.getDrawableResource() > 0) {
                Drawable drawable = ContextCompat.getDrawable(imageView.getContext(), data.getDrawableResource()).mutate();
                drawable.setColorFilter(ContextCompat.getColor(imageView.getContext(), R.color.grey_dark),
                        PorterDuff.Mode.SRC_ATOP);
                imageView.setImageDrawable(drawable);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }

            textView.setText(data.getTitle());

            // Both colours are set explicitly because a recycled holder would otherwise keep the
            // previous row's text colour.
            if (item.isDestructive()) {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.red));
            } else {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.grey_dark));
            }
        }

        @Override
        public void onClick(View view) {
            // The listener is read at click time, so a later setListener also applies to rows
            // already shown.
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }

    public interface ItemListener {
        void onItemClick(BSItem item);
    }
}
