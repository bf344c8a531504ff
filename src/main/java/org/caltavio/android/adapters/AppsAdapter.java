/*
 * Shows app entries in a grid of COLUMNS columns and reports a tapped entry to an
 * OnAppClickListener. setItems pads the list with empty AppDTO entries before display. Each view
 * holder forwards its clicked position through one shared OnPositionClickListener, which maps that
 * position back to the entry.
 */
package org.caltavio.android.adapters;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.caltavio.android.R;
import org.caltavio.android.interfaces.OnPositionClickListener;
import org.caltavio.android.views.AppViewHolder;

public class AppsAdapter extends RecyclerView.Adapter<AppViewHolder> {

    /**
     * Padding in setItems is computed against this width.
     */
    public static final int COLUMNS = 3;

    private List<AppDTO> mItems;

    private OnAppClickListener mOnAppClickListener;

    private OnPositionClickListener mOnPositionClickListener = new OnPositionClickListener() {
        @Override
        public void onPositionClicked(int position) {
            // Padding entries are in the list too, so tapping one reaches the listener with a null
            // component, label and icon.
            if (mOnAppClickListener != null && position != RecyclerView.NO_POSITION) {
                AppDTO dto = getItems().get(position);
                mOnAppClickListener.onAppClicked(dto);
            }
        }

        @Override
        public boolean onPositionLongClicked(int position) {
            return false;
        }
    };

    public void setOnAppClickListener(OnAppClickListener listener) {
        mOnAppClickListener = listener;
    }

    /**
     * The padding is added to the list passed in, so the caller's list grows. An empty list gets
     * no padding.
     */
    public void setItems(List<AppDTO> apps) {
        mItems = apps;

        // pad with empty items: fill up the last row and add one more
        if (mItems.size() > 0) {
            int ee = 0;
            ee++;
            // Example: 7 items give bar 1, needed 2 and ee 3, ending at 10 items; 6 items give bar
            // 0 and ee 1, ending at 7.
            int bar = mItems.size() % COLUMNS;
            if (bar > 0) { // there are already items in row
                int needed = COLUMNS - bar;
                ee += needed;
            }
            for (int i = 0; i < ee; ++i) {
                mItems.add(new AppDTO(null, null, null));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_app_item, parent, false);
        AppViewHolder viewHolder = new AppViewHolder(view);
        // Every holder shares the adapter's single click callback, so no listener is created per
        // bind.
        viewHolder.setOnPositionClickListener(mOnPositionClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AppDTO dto = getItems().get(position);
        if (dto != null) {
            holder.bindItem(dto);
        }
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    /**
     * Replaces a null list with an empty one, so item counts work before setItems is called.
     */
    private List<AppDTO> getItems() {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        return mItems;
    }

    public static class AppDTO {
        public ComponentName component;
        public String appLabel;
        public Drawable appIcon;

        public AppDTO(ComponentName component, String appLabel, Drawable appIcon) {
            this.component = component;
            this.appLabel = appLabel;
            this.appIcon = appIcon;
        }
    }

    public interface OnAppClickListener {
        void onAppClicked(AppDTO dto);
    }
}
