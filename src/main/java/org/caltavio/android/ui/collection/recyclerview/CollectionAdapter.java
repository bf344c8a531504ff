/*
 * Feeds a sectioned RecyclerView laid out by SuperSLiM and shows collection items either as a grid
 * or as a list. getItemViewType picks a holder kind from the item's type and the current display
 * mode, and onCreateViewHolder inflates the matching holder. onBindViewHolder binds the item and
 * then rewrites its SuperSLiM layout params for that mode. The mode and the grid cell side are
 * shared state, and toggleViewType and setGridCellSide request a rebind so visible rows pick up
 * the change. The tracking origin must be set before holders are created, because each content
 * holder receives it once.
 */
package org.caltavio.android.ui.collection.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LinearSLM;

import javax.inject.Inject;

import org.caltavio.android.data.dto.CollectionItemDto;
import org.caltavio.android.data.dto.CollectionItemType;
import org.caltavio.android.inject.scopes.PerFragment;
import org.caltavio.android.ui.base.adapter.BaseRecyclerViewAdapter;

@PerFragment
public class CollectionAdapter
		extends BaseRecyclerViewAdapter<CollectionItemDto, CollectionItemViewHolder> {

	/**
	 * Display modes held in mCurrentViewType; setViewType accepts exactly these two values.
	 */
	private static final int VIEW_TYPE_GRID = 0;
	private static final int VIEW_TYPE_LIST = 1;

	/**
	 * Holder kinds returned by getItemViewType; headers get their own kind in either mode.
	 */
	private static final int VIEW_ITEM_TYPE_HEADER = 0;
	private static final int VIEW_ITEM_TYPE_CONTENT_LINE = 1;
	private static final int VIEW_ITEM_TYPE_CONTENT_GRID = 2;

	private int mCurrentViewType = VIEW_TYPE_GRID;
	/**
	 * Width and height of one grid cell in pixels; it stays 0 until setGridCellSide is called, so
	 * grid cells bound before then get zero size.
	 */
	private int mGridCellSide = 0;
	
	/**
	 * Analytics origin handed to content holders when they are created; holders that already exist
	 * keep the value they got.
	 */
	private String origin = "";

	@Inject
	CollectionAdapter() {
	}

	public void setTrackingOrigin(final String origin) {
		this.origin = origin;
	}

	@Override
	public CollectionItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		CollectionItemViewHolder viewHolder;
		// Throws for any kind that getItemViewType does not produce.
		switch (viewType) {
			case VIEW_ITEM_TYPE_HEADER:
				viewHolder = HeaderItemViewHolder.createViewHolderFrom(parent);
				break;
			case VIEW_ITEM_TYPE_CONTENT_LINE:
				// List and grid holders receive the origin, header holders do not.
				viewHolder = ListItemViewHolder.createViewHolderFrom(parent, origin);
				break;
			case VIEW_ITEM_TYPE_CONTENT_GRID:
				viewHolder = GridItemViewHolder.createViewHolderFrom(parent, origin);
				break;
			default:
				throw new RuntimeException("View Type not supported");
		}
		return viewHolder;

	}

	@Override
	public void onBindViewHolder(CollectionItemViewHolder holder, int position) {
		View itemView = holder.getItemView();
		// Converts the item view's current params to SuperSLiM GridSLM params so the section
		// layout manager and column settings can be set on them.
		GridSLM.LayoutParams layoutParams = GridSLM.LayoutParams.from(itemView.getLayoutParams());
		CollectionItemDto collectionItem = mData.get(position);

		// The item is bound first, and the layout is adjusted for the display mode afterwards.
		holder.bind(collectionItem);

		boolean showList = mCurrentViewType == VIEW_TYPE_LIST;
		if (showList) {
			// List mode uses the linear section manager with full-width rows.
			layoutParams.setSlm(LinearSLM.ID);
			layoutParams.setNumColumns(ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.setColumnWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			// Grid mode sizes columns by the cell side; e.g. a side of 240 gives 240x240 content
			// cells, while headers keep their inflated width and height.
			layoutParams.setSlm(GridSLM.ID);
			layoutParams.setColumnWidth(mGridCellSide);
			if (collectionItem.type != CollectionItemType.HEADER) {
				layoutParams.width = mGridCellSide;
				layoutParams.height = mGridCellSide;
			}
		}
		// Tells SuperSLiM which adapter position starts this item's section, taken from the item
		// data.
		layoutParams.setFirstPosition(collectionItem.sectionFirstPosition);

		// Reassigning the params makes the view apply the changed values on its next layout.
		itemView.setLayoutParams(layoutParams);

	}

	@Override
	public int getItemViewType(int position) {
		CollectionItemType itemType = mData.get(position).type;

		// -1 marks no match; because mCurrentViewType only ever holds the two modes, every
		// non-header item gets a content kind.
		int viewType = -1;
		if (itemType == CollectionItemType.HEADER)
			viewType = VIEW_ITEM_TYPE_HEADER;
		else {
			switch (mCurrentViewType) {
				case VIEW_TYPE_LIST:
					viewType = VIEW_ITEM_TYPE_CONTENT_LINE;
					break;
				case VIEW_TYPE_GRID:
					viewType = VIEW_ITEM_TYPE_CONTENT_GRID;
					break;
			}
		}

		if (viewType == -1)
			throw new RuntimeException("view type not supported");

		return viewType;
	}

	/**
	 * List mode ignores the cell side, so only grid mode needs a rebind.
	 */
	public void setGridCellSide(int gridCellSide) {
		this.mGridCellSide = gridCellSide;
		if (this.mCurrentViewType == VIEW_TYPE_GRID) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Values outside 0..1 are ignored, and unlike toggleViewType this method requests no rebind.
	 */
	public void setViewType(int viewType) {
		if (viewType >= 0 && viewType < 2)
			this.mCurrentViewType = viewType;
	}

	/**
	 * Flips between list and grid and rebinds everything, since both the holder kinds and the
	 * layout params change.
	 */
	public void toggleViewType() {
		if (mCurrentViewType == VIEW_TYPE_LIST) {
			mCurrentViewType = VIEW_TYPE_GRID;
		} else {
			mCurrentViewType = VIEW_TYPE_LIST;
		}
		notifyDataSetChanged();
	}
}
