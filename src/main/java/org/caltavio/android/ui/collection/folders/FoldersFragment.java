/*
 * Shows the folders in a RecyclerView that switches between a divided list and a grid, with an
 * empty-state view when there are none. The injected view model loads the folders and calls back
 * setCollection and setViewType. This fragment passes the data, the view type and the grid cell
 * side on to the injected CollectionAdapter. Folders reload on every resume and, while the
 * fragment is resumed, whenever a local broadcast reports that a synchronisation has finished.
 * Toggling the view type updates both the fragment's own flag, which drives the divider
 * decoration, and the adapter.
 */
package org.caltavio.android.ui.collection.folders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tonicartos.superslim.LayoutManager;

import java.util.List;

import javax.inject.Inject;

import org.eltador.android.common.analytics.api.Analytics;
import org.caltavio.android.R;
import org.caltavio.android.data.dto.CollectionItemDto;
import org.caltavio.android.databinding.FragmentFoldersBinding;
import org.caltavio.android.ui.base.BaseFragment;
import org.caltavio.android.ui.collection.IListFragment;
import org.caltavio.android.ui.collection.recyclerview.CollectionAdapter;
import org.caltavio.android.ui.custom.decoration.SimpleDividerItemDecoration;
import org.caltavio.android.views.EmptyView;
import org.caltavio.android.utils.ViewTypeHelper;

public class FoldersFragment extends BaseFragment<FragmentFoldersBinding, FoldersMvvm.ViewModel> implements FoldersMvvm.View, IListFragment {

    @Inject
    CollectionAdapter mAdapter;

    @Inject
    Analytics mAnalytics;

    /**
     * Grid cell side as the caller passes it. It may arrive before injection, so it is kept here
     * and handed to the adapter in onViewCreated.
     */
    private int mGridSide;

    // 1 = list (with dividers), 0 = grid
    private int viewType = 1;

    /**
     * Created once per view in onViewCreated. The same instance is both added and removed, so
     * removeItemDecoration can find it.
     */
    private RecyclerView.ItemDecoration dividerDecoration;

    // Reloads the folders once a synchronisation has finished
    private BroadcastReceiver mOnSynchronisationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // onResume also registers for the sync-started action, but only the finished action
            // triggers a reload; any other action falls through.
            switch (intent.getAction()) {
                case "action.sync.finished":
                    viewModel.loadContentElements();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Injection must come before binding so that mAdapter is set by the time onViewCreated
        // configures the list.
        fragmentComponent().inject(this);
        return setAndBindContentView(inflater, container, R.layout.fragment_folders, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dividerDecoration = new SimpleDividerItemDecoration(view.getContext());

        mAdapter.setGridCellSide(mGridSide);

        setupDividerItemDecoration();

        binding.foldersList.setLayoutManager(new LayoutManager(binding.foldersList.getContext()));
        binding.foldersList.setAdapter(mAdapter);

        // EmptyView
        EmptyView emptyView = binding.foldersViewEmpty;
        // mutate gives this icon its own state, so the green color filter below does not tint
        // other uses of the same drawable resource.
        Drawable icon = ContextCompat.getDrawable(emptyView.getContext(), R.drawable.ic_create_new_folder_white_24dp).mutate();
        icon.setColorFilter(ContextCompat.getColor(emptyView.getContext(), R.color.mdb_ci_green_darkest), PorterDuff.Mode.SRC_ATOP);
        emptyView.setIcon(R.drawable.ic_empty_folders);
        emptyView.setArrowDirectionUp(true);
        emptyView.buildActionString()
                .addString(getString(R.string.lbl_empty_folders_action_1))
                .addDrawable(icon)
                .addString(getString(R.string.lbl_empty_folders_action_2))
                .createActionString();
        emptyView.update();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made while the fragment was paused, when the
        // sync receiver was not registered.
        viewModel.loadContentElements();

        IntentFilter filter = new IntentFilter("action.sync.finished");
        filter.addAction("action.sync.started");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mOnSynchronisationReceiver, filter);
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so sync broadcasts reload folders only while
        // the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mOnSynchronisationReceiver);
        super.onPause();
    }

    @Override
    public void setViewType(int viewType) {
        this.viewType = viewType;
        mAdapter.setViewType(viewType);
    }

    @Override
    public void setCollection(List<CollectionItemDto> collectionItems) {
        mAdapter.setData(collectionItems);
        // The adapter keeps the data even without a view; only the empty-view visibility needs the
        // binding. An empty list, as when every folder is marked removed, shows the empty view.
        if (binding == null) {
            return;
        }
        if (collectionItems.isEmpty()) {
            binding.foldersViewEmpty.setVisibility(View.VISIBLE);
        } else {
            binding.foldersViewEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void scrollToTop() {
        RecyclerView.LayoutManager layoutManager = binding.foldersList.getLayoutManager();
        final int position;

        // With no laid-out child there is no visible position, so -1 forces the instant jump
        // below.
        if (layoutManager instanceof LayoutManager && layoutManager.getChildAt(0) != null) {
            position = ((LayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else {
            position = -1;
        }

        // Short distances animate. A first visible position of 40 smooth-scrolls, while 250, 0 or
        // -1 jumps straight to the top.
        if (position > 0 && position <= 100) {
            binding.foldersList.smoothScrollToPosition(0);
        } else {
            binding.foldersList.scrollToPosition(0);
        }
    }

    @Override
    public void setGridSide(int mGridSide) {
        this.mGridSide = mGridSide;
        // This may run before injection has set mAdapter; in that case the stored value is applied
        // in onViewCreated.
        if (this.mAdapter != null) {
            mAdapter.setGridCellSide(mGridSide);
        }
    }

    @Override
    public void toggleViewType() {
        // Flips the local flag between 0 and 1, re-applies the divider to match, then asks the
        // adapter to flip its own type.
        if (viewType == ViewTypeHelper.LIST_VIEW_TYPE) {
            viewType = 0;
        } else {
            viewType = 1;
        }
        setupDividerItemDecoration();
        mAdapter.toggleViewType();
    }

    private void setupDividerItemDecoration() {
        if (viewType == ViewTypeHelper.LIST_VIEW_TYPE) {
            binding.foldersList.addItemDecoration(dividerDecoration);
        } else {
            binding.foldersList.removeItemDecoration(dividerDecoration);
        }
    }

    public void track() {
        mAnalytics.track("FoldersFragment");
    }
}
