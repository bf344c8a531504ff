/*
 * Shows the user's articles, documents and links as a list grouped into sections by date, using a
 * RecyclerView with the SuperSLIM LayoutManager and an injected CollectionAdapter. The view model
 * pushes the first layout mode in through setViewType and the items through setCollection. The
 * fragment passes both to the adapter and shows or hides the empty-state view. While resumed, it
 * reloads once on resume and again on each local sync-finished broadcast. mGridSide and
 * dividerDecoration are shared state, because either may be set before or apart from the
 * RecyclerView setup.
 */
package org.caltavio.android.ui.collection.files;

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
import org.caltavio.android.databinding.FragmentFilesBinding;
import org.caltavio.android.ui.base.BaseFragment;
import org.caltavio.android.ui.collection.IListFragment;
import org.caltavio.android.ui.collection.recyclerview.CollectionAdapter;
import org.caltavio.android.ui.custom.decoration.SimpleDividerItemDecoration;
import org.caltavio.android.views.EmptyView;
import org.caltavio.android.utils.ViewTypeHelper;

public class FilesFragment extends BaseFragment<FragmentFilesBinding, FilesMvvm.ViewModel>
        implements FilesMvvm.View, IListFragment {
    @Inject
    CollectionAdapter mAdapter;
    @Inject
    Analytics mAnalytics;

    /**
     * Built once in onViewCreated and kept, because removeItemDecoration only removes the very
     * instance that was added earlier.
     */
    private RecyclerView.ItemDecoration dividerDecoration;
    /**
     * Held here because setGridSide can run before the adapter is injected, and onViewCreated then
     * passes the value to the adapter.
     */
    private int mGridSide;
    /**
     * Current layout mode, kept in step with the adapter's own mode; setupDividerItemDecoration
     * reads it to decide whether dividers are shown.
     */
    private int viewType = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setViewType dereferences mAdapter, so the adapter must be injected before the view model
        // attaches this view.
        fragmentComponent().inject(this);
        return setAndBindContentView(inflater, container, R.layout.fragment_files, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.dividerDecoration = new SimpleDividerItemDecoration(view.getContext());
        // Applies a grid side that setGridSide may have stored before the adapter was available.
        mAdapter.setGridCellSide(mGridSide);

        // Must follow the creation of dividerDecoration just above; otherwise the decoration
        // passed to add or remove would be null.
        setupDividerItemDecoration();

        binding.filesList.setLayoutManager(new LayoutManager(binding.filesList.getContext()));
        binding.filesList.setAdapter(mAdapter);

        final EmptyView emptyView = binding.filesViewEmpty;
        // mutate() keeps the color filter from changing other drawables loaded from the same
        // resource.
        Drawable icon = ContextCompat.getDrawable(emptyView.getContext(), R.drawable.ic_baseline_add_24).mutate();
        icon.setColorFilter(ContextCompat.getColor(emptyView.getContext(), R.color.mdb_ci_green_darkest), PorterDuff.Mode.SRC_ATOP);
        emptyView.setEmptyText(getString(R.string.lbl_empty_all_files));
        emptyView.setIcon(R.drawable.ic_empty_all_files);
        emptyView.setArrowDirectionUp(true);
        // The action line reads as text, then the tinted add icon, then more text, in that order.
        emptyView.buildActionString()
                .addString(getString(R.string.lbl_empty_all_files_action_1))
                .addDrawable(icon)
                .addString(getString(R.string.lbl_empty_all_files_action_2))
                .createActionString();
        emptyView.update();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume shows changes made while the screen was away.
        viewModel.loadContentElements();

        IntentFilter filter = new IntentFilter("action.sync.finished");
        filter.addAction("action.sync.started");
        // Registered here and unregistered in onPause, so sync events reach the fragment only
        // while it is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mOnSynchronisationReceiver, filter);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mOnSynchronisationReceiver);

        super.onPause();
    }

    private BroadcastReceiver mOnSynchronisationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only sync-finished triggers a reload; sync-started is part of the filter but has no
            // case, so it is ignored.
            switch (action) {
                case "action.sync.finished":
                    viewModel.loadContentElements();
                    break;
            }
        }
    };

    @Override
    public void setViewType(int type) { // called from FilesViewModel.attachView
        this.viewType = type;
        mAdapter.setViewType(viewType);
    }

    @Override
    public void setCollection(List<CollectionItemDto> collection) {
        // The adapter gets the data even when the binding is gone, so it is current if the view is
        // created again.
        mAdapter.setData(collection);

        // A null binding means there is no view to update, so the empty-state toggle is skipped.
        if (binding == null) {
            return;
        }
        if (collection.isEmpty()) {
            binding.filesViewEmpty.setVisibility(View.VISIBLE);
        } else {
            binding.filesViewEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void scrollToTop() {
        Integer firstVisiblePosition = null;
        RecyclerView.LayoutManager layoutManager = binding.filesList.getLayoutManager();
        if (layoutManager instanceof LayoutManager) {
            View firstChild = layoutManager.getChildAt(0);
            if (firstChild != null) {
                firstVisiblePosition = ((LayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
        }
        // No attached child or no visible item both count as -1, which leads to the instant jump
        // below.
        if (firstVisiblePosition == null || firstVisiblePosition == -1) {
            firstVisiblePosition = -1;
        }
        // Short distances animate and others jump, e.g. position 40 smooth-scrolls, 250 jumps at
        // once, and 0 (already at top) also takes the jump branch.
        if (firstVisiblePosition > 0 && firstVisiblePosition <= 100) {
            binding.filesList.smoothScrollToPosition(0);
        } else {
            binding.filesList.scrollToPosition(0);
        }
    }

    @Override
    public void setGridSide(int side) {
        mGridSide = side;
        // The adapter is null until injection, so an early call only stores the side.
        if (mAdapter != null) {
            mAdapter.setGridCellSide(side);
        }
    }

    @Override
    public void toggleViewType() {
        // Only this field is flipped here, and the adapter flips its own mode below; the two agree
        // only because setViewType set both to the same value first.
        if (viewType == ViewTypeHelper.LIST_VIEW_TYPE) {
            viewType = 0;
        } else {
            viewType = 1;
        }

        // Uses the new viewType, so dividers are added on entering list mode and removed on
        // leaving it.
        setupDividerItemDecoration();

        mAdapter.toggleViewType();
    }

    public void track() {
        // Reports the screen under a fixed name.
        mAnalytics.track("FilesFragment");
    }

    private void setupDividerItemDecoration() {
        if (viewType == ViewTypeHelper.LIST_VIEW_TYPE) {
            binding.filesList.addItemDecoration(dividerDecoration);
        } else {
            binding.filesList.removeItemDecoration(dividerDecoration);
        }
    }
}
