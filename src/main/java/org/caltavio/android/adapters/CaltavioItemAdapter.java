/*
 * Turns a flat list of MRVItem into RecyclerView rows laid out by the SuperSLIM section layout
 * managers, in either list or grid mode. Incoming items are wrapped in MRVDecoratedItem entries by
 * decorateItems. It can insert section header rows, keyed by first letter or by creation date, and
 * it records for each row the adapter position of its section's header. getItemViewType picks one
 * of six holder kinds from the mode, the header text and the item type. onBindViewHolder then sets
 * each row's layout manager, grid cell size and edge margins. Clicks from every content holder go
 * through one shared OnPositionClickListener, and the public methods edit the shared mItems list
 * and send matching notify calls.
 */
package org.caltavio.android.adapters;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LinearSLM;

import java.util.ArrayList;
import java.util.List;

import org.caltavio.android.R;
import org.caltavio.android.interfaces.OnContentElementClickListener;
import org.caltavio.android.interfaces.OnLoadingClickListener;
import org.caltavio.android.interfaces.OnCaltavioItemClickListener;
import org.caltavio.android.interfaces.OnPositionClickListener;
import org.caltavio.android.models.MRVItem;
import org.caltavio.android.utils.DateUtils;
import org.caltavio.android.utils.Utils;
import org.caltavio.android.views.ContactGridItemViewHolder;
import org.caltavio.android.views.ContactListItemViewHolder;
import org.caltavio.android.views.GridItemViewHolder;
import org.caltavio.android.views.ListItemViewHolder;
import org.caltavio.android.views.LoadingItemViewHolder;
import org.caltavio.android.views.MRVBaseViewHolder;
import org.caltavio.android.views.SectionViewHolder;

/**
 * Every row, whether a header, content, contact or loading row, is bound through the common
 * MRVBaseViewHolder type.
 */
public class CaltavioItemAdapter extends RecyclerView.Adapter<MRVBaseViewHolder> {
    private static final String LOG_TAG = CaltavioItemAdapter.class.getSimpleName();

    /**
     * Mixed list of header rows and item rows in display order. It is created lazily by
     * getViewItems, so it is null until first read or set.
     */
    private List<MRVDecoratedItem> mItems;

    private Context mContext;
    /**
     * Both sizes are recomputed in pixels on every getGridSize call and are read right after it in
     * onBindViewHolder.
     */
    private int mDisplayWidth;
    private int mGridCellSide;
    /**
     * setViewType keeps this to one of RVViewTypes.ALL_VIEW_TYPES and falls back to LIST_VIEW_TYPE
     * for anything else.
     */
    private int mCurrentViewType = RVViewTypes.LIST_VIEW_TYPE;
    /**
     * True when items were decorated with a sort order above -1. It decides whether header rows
     * get the header view type, and edge margins are applied only while it is false.
     */
    private boolean mShowSections = false;
    private int mTopPadding = 0;
    private int mBottomPadding = 0;
    /**
     * Rewritten during binding: set to 1 for full-width rows, or to 3 or 6 by getGridSize. It
     * decides which positions count as the first row and feeds getRows.
     */
    private int mNumberColumns = 1;

    private OnCaltavioItemClickListener mOnCaltavioItemClickListener;
    private OnContentElementClickListener mOnContentElementClickListener;
    private OnLoadingClickListener mOnLoadingClickListener;

    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_CONTENT_LINE = 1;
    private static final int VIEW_TYPE_CONTENT_GRID = 2;

    private static final int VIEW_TYPE_LOADING = 3;

    private static final int VIEW_TYPE_CONTACT_LINE = 4;
    private static final int VIEW_TYPE_CONTACT_GRID = 5;

    public CaltavioItemAdapter(Context context) {
        mContext = context;
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position itself, so a row's id changes whenever rows before it are
        // inserted or removed.
        return position;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MRVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        MRVBaseViewHolder vh = null;
        switch (viewType) {
            case VIEW_TYPE_CONTENT_LINE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_mrv_list_item, parent, false);
                vh = new ListItemViewHolder(view);
                // All four content and contact holders share the same position listener; header
                // holders get none, so clicks on headers are never reported.
                vh.setOnPositionClickListener(mOnPositionClickListener);
                break;
            case VIEW_TYPE_CONTENT_GRID:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_mrv_grid_item, parent, false);
                vh = new GridItemViewHolder(view);
                vh.setOnPositionClickListener(mOnPositionClickListener);
                break;
            case VIEW_TYPE_CONTACT_LINE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_mrv_contact_list_item, parent, false);
                vh = new ContactListItemViewHolder(view);
                vh.setOnPositionClickListener(mOnPositionClickListener);
                break;
            case VIEW_TYPE_CONTACT_GRID:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_mrv_contact_grid_item, parent, false);
                vh = new ContactGridItemViewHolder(view);
                vh.setOnPositionClickListener(mOnPositionClickListener);
                break;
            case VIEW_TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_mrv_section_header, parent, false);
                vh = new SectionViewHolder(view);
                break;
            case VIEW_TYPE_LOADING:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_mrv_loading_item, parent, false);
                vh = new LoadingItemViewHolder(view);
                ((LoadingItemViewHolder)vh).setOnLoadingClickListener(mOnLoadingClickListener);
                break;

        }

        return vh;
    }

    /**
     * Maps a clicked position back to its row. Header rows have a null decoratedItem and are
     * ignored.
     */
    private OnPositionClickListener mOnPositionClickListener = new OnPositionClickListener() {
        @Override
        public void onPositionClicked(int position) {
            // Rejects NO_POSITION (-1) and positions left over after the list shrank.
            if (position >= 0 && position < getViewItems().size()) {
                MRVItem item = getViewItems().get(position).decoratedItem;
                if (item != null) {
                    // call OnContentElementClickListener
                    switch (item.type) {
                        case NOTE:
                        case DOC:
                        case FOLDER:
                        case URL:
                            if (mOnContentElementClickListener != null) {
                                mOnContentElementClickListener.onContentElementClick(item.type.getContentElementType(), item.uuid);
                            }
                            break;
                        case CONTACT:
                        case EXTERNAL_SEARCH:
                            break;
                        default:
                            return;
                    }

                    // call global OnCaltavioItemClickListener
                    if (mOnCaltavioItemClickListener != null) {
                        mOnCaltavioItemClickListener.onItemClick(item);
                    }
                }
            }
        }

        @Override
        public boolean onPositionLongClicked(int position) {
            // Only NO_POSITION is filtered here; the position is then used directly as a list
            // index.
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            MRVItem item = getViewItems().get(position).decoratedItem;

            if (item != null) {
                // call OnContentElementClickListener
                switch (item.type) {
                    case NOTE:
                    case DOC:
                    case FOLDER:
                    case URL:
                        if (mOnContentElementClickListener != null) {
                            mOnContentElementClickListener.onContentElementLongClick(item.type.getContentElementType(), item.uuid);
                        }
                        break;
                    case CONTACT:
                    case EXTERNAL_SEARCH:
                        break;
                    default:
                        return false;
                }

                // call global OnCaltavioItemClickListener
                if (mOnCaltavioItemClickListener != null) {
                    mOnCaltavioItemClickListener.onItemLongClick(item);
                }
            }
            // Every path returns false, so the long click is not reported as consumed.
            return false;
        }
    };

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    @Override
    public void onBindViewHolder(MRVBaseViewHolder vh, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        MRVDecoratedItem decoratedItem = mItems.get(position);

        View view = vh.itemView;
        // Wraps the view's current layout params so the SuperSLIM fields (layout manager id,
        // columns, first position) can be set on them.
        GridSLM.LayoutParams params = GridSLM.LayoutParams.from(view.getLayoutParams());

        // The holder fills its views before the layout params below are set.
        vh.bindItem(decoratedItem);

        // Show the MRVItem in a list in a list type view, or when it is a loading indicator, or when it is the external search item
        boolean isListType = mCurrentViewType == RVViewTypes.LIST_VIEW_TYPE;
        boolean hasDecoratedItem = decoratedItem.decoratedItem != null;
        boolean isExternalSearchItem = hasDecoratedItem && decoratedItem.decoratedItem.type == MRVItem.MRVItemType.EXTERNAL_SEARCH;
        boolean isLoadingElement = hasDecoratedItem && decoratedItem.decoratedItem.type == MRVItem.MRVItemType.LOADING;
        // List mode, the external-search row and the loading row all use the linear layout manager
        // at full width. mNumberColumns becomes 1, so only position 0 counts as the first row in
        // the margin step below.
        if (isListType || isExternalSearchItem || isLoadingElement) {
            mNumberColumns = 1;
            params.setSlm(LinearSLM.ID);
            params.setNumColumns(GridSLM.LayoutParams.MATCH_PARENT);
            params.setColumnWidth(GridSLM.LayoutParams.MATCH_PARENT);
            params.width = GridSLM.LayoutParams.MATCH_PARENT;

            if (isLoadingElement) {
                // getItemViewType maps every LOADING item to VIEW_TYPE_LOADING, so this holder was
                // created as a LoadingItemViewHolder.
                LoadingItemViewHolder loadingViewHolder = (LoadingItemViewHolder)vh;
                loadingViewHolder.setOnLoadingClickListener(mOnLoadingClickListener);

            }
        }
        else {
            // getGridSize also sets mNumberColumns to 3 or 6 and updates mGridCellSide, which the
            // square sizing below reads.
            params.setSlm(GridSLM.ID);
            params.setColumnWidth(getGridSize());

            // If this is not a section header, we want to make it a grid view item
            if (TextUtils.isEmpty(decoratedItem.headerText)) {
                params.width = mGridCellSide;
                params.height = mGridCellSide;
            }
        }

        // SuperSLIM groups rows by the position of their section's header row. Rows without
        // sections all share position 0.
        params.setFirstPosition(decoratedItem.sectionFirstPosition);

        view.setLayoutParams(params);
        // Margins are touched only in unsectioned mode. Rows in the first row get mTopPadding on
        // top, the last row gets mBottomPadding on the bottom, and the other sides reuse the
        // view's padding values. For example, in a portrait grid of 3 columns, positions 0 to 2
        // get the top margin.
        if (!mShowSections) {
            // Items on the first row need the top margin set.
            if (position < mNumberColumns) {
                int newTopMargin = mTopPadding;
                int paddingBottom = view.getPaddingBottom();
                params.setMargins(view.getPaddingLeft(), newTopMargin, view.getPaddingRight(),
                        paddingBottom);
            } else if (position == getViewItems().size() - 1) {
                int paddingTop = view.getPaddingTop();
                int newBottomMargin = mBottomPadding;
                params.setMargins(view.getPaddingLeft(), paddingTop, view.getPaddingRight(),
                        newBottomMargin);
            } else {
                // Resets rows that were edge rows in an earlier binding, since holders are
                // recycled.
                params.setMargins(0, 0, 0, 0);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Goes through getViewItems, so a null list counts as 0 rows.
        return getViewItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        MRVDecoratedItem mrvItem = mItems.get(position);
        boolean isHeader = !TextUtils.isEmpty(mrvItem.headerText);
        boolean isListTypeView = mCurrentViewType == RVViewTypes.LIST_VIEW_TYPE;
        boolean hasDecoratedItem = mrvItem.decoratedItem != null;
        boolean isExternalSearchItem = hasDecoratedItem && mrvItem.decoratedItem.type == MRVItem.MRVItemType.EXTERNAL_SEARCH;
        boolean isContactItem = hasDecoratedItem && mrvItem.decoratedItem.type == MRVItem.MRVItemType.CONTACT;
        boolean isLoadingElement = hasDecoratedItem && mrvItem.decoratedItem.type == MRVItem.MRVItemType.LOADING;

        // Header rows get their own type only while sections are shown. Otherwise they fall
        // through to the content types with a null item.
        if (mShowSections && isHeader) {
            return VIEW_TYPE_HEADER;
        } else if (isLoadingElement) {
            return VIEW_TYPE_LOADING;
        } else if (isListTypeView || isExternalSearchItem) {
            if (isContactItem) {
                return VIEW_TYPE_CONTACT_LINE;
            }
            else {
                return VIEW_TYPE_CONTENT_LINE;
            }
        } else {
            if (isContactItem) {
                return VIEW_TYPE_CONTACT_GRID;
            }
            else {
                return VIEW_TYPE_CONTENT_GRID;
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // API
    ///////////////////////////////////////////////////////////////////////////

    public interface RVViewTypes {
        int GRID_VIEW_TYPE = 0;
        int LIST_VIEW_TYPE = 1;
        /**
         * setViewType accepts only values listed here.
         */
        int[] ALL_VIEW_TYPES = new int[]{
                LIST_VIEW_TYPE,
                GRID_VIEW_TYPE
        };
    }

    public int getRows() {
        // Rounds up partial rows, e.g. 7 rows with 3 columns gives ceil(7 / 3.0) = 3. The column
        // count is whatever the last binding or getGridSize left.
        return (int) Math.ceil(getItemCount() / (double)mNumberColumns);
    }

    public int getRowHeight() {
        // Rows are square grid cells, so the height is the cell side, recomputed from the current
        // display.
        return getGridSize();
    }

    public void setTopPadding(int pixels) {
        mTopPadding = pixels;
    }

    public void setBottomPadding(int pixels) {
        mBottomPadding = pixels;
    }

    public void setOnContentElementClickListener(OnContentElementClickListener listener) {
        mOnContentElementClickListener = listener;
    }

    public void setOnCaltavioItemClickListener (OnCaltavioItemClickListener listener) {
        mOnCaltavioItemClickListener = listener;
    }

    public void setItems(List<MRVItem> items) {
        // -1 turns sections off.
        setItems(items, -1);
    }

    public void setItems(List<MRVItem> items, int sortOrderInAllCategory) {
        // Any value above -1 enables sections. decorateItems only knows 0 and 1, so other values
        // yield an empty list.
        mShowSections = sortOrderInAllCategory > -1;
        mItems = decorateItems(items, sortOrderInAllCategory);
        notifyDataSetChanged();
    }

    public void setItems(List<MRVItem> items, int sortOrderInAllCategory, int viewType) {
        // The mode is set first so that the full refresh in setItems rebinds every row under the
        // new mode.
        setViewType(viewType);
        setItems(items, sortOrderInAllCategory);
    }

    public void updateItems(List<MRVItem> items) {
        updateItems(items, -1, mCurrentViewType);
    }

    public void updateItems(List<MRVItem> items, int sortOrderInAllCategory) {
        updateItems(items, sortOrderInAllCategory, mCurrentViewType);
    }

    // Updates the items in place and notifies only the changed, removed or inserted positions
    public void updateItems(List<MRVItem> items, int sortOrderInAllCategory, int viewType) {
        // The new mode is stored here, but only rows that differ or are added below are notified.
        setViewType(viewType);

        // A null list empties the rows and refreshes everything.
        if (items == null) {
            getViewItems().clear();
            notifyDataSetChanged();
            return;
        }

        // Must be set before decorateItems, which reads mShowSections to choose flat or sectioned
        // decoration.
        mShowSections = sortOrderInAllCategory > -1;
        List<MRVDecoratedItem> newItems = decorateItems(items, sortOrderInAllCategory);

        if (newItems == null) {
            return;
        }

        // Shrinks first by cutting off the tail. For example, with 10 current rows and 7 new ones,
        // rows 7 to 9 go and notifyItemRangeRemoved(7, 3) is sent.
        if (getViewItems().size() > newItems.size()) {
            // The list has items that are not in the new list, so we'll remove them
            int difference = getViewItems().size() - newItems.size();
            int listIndex = newItems.size();
            // Update the list data
            mItems = getViewItems().subList(0, listIndex);
            // Update the RV items accordingly
            notifyItemRangeRemoved(listIndex, difference);
        }

        // Compares row by row at equal indices. A changed row has its fields copied into the
        // existing object and gets notifyItemChanged. Indices beyond the current size are appended
        // with notifyItemInserted.
        for (int i = 0; i < newItems.size(); i++) {
            MRVDecoratedItem updatedItem = newItems.get(i);
            if (i < getViewItems().size()) {
                MRVDecoratedItem currentItem = getViewItems().get(i);

                // Check if current item has changed and may need to be updated
                if (!currentItem.isSame(updatedItem)) {
                    currentItem.copy(updatedItem);
                    notifyItemChanged(i);
                }

            } else {
                // Current items size is smaller than the new items, just append updated items
                getViewItems().add(updatedItem);
                notifyItemInserted(i);
            }
        }
    }

    public void appendItems(List<MRVItem> items) {
        // Drops the loading row first so new items land after real content, not after the
        // indicator.
        removeLoadingIndicator();

        if (items == null || items.isEmpty()) {
            return;
        }

        if (getViewItems().isEmpty()) {
            // Items are empty, so just set them
            setItems(items);
            return;
        }

        // Appended items never get section headers; they join the section of the last item.
        List<MRVDecoratedItem> newItems = decorateWithoutSections(items);
        int currentListSize = getViewItems().size();
        // Appended rows get no headers and join the last row's section. For example, if the last
        // row has sectionFirstPosition 12, every new row gets 12.
        int lastSectionFirstPosition = getViewItems().get(currentListSize - 1).sectionFirstPosition;
        for (MRVDecoratedItem newItem : newItems) {
            newItem.sectionFirstPosition = lastSectionFirstPosition;
        }

        getViewItems().addAll(newItems);

        // We need to remove the margins from the last item from the previous list and from the first one in the new list
        notifyItemChanged(currentListSize - 1);
        notifyItemRangeInserted(currentListSize, newItems.size());
    }

    /**
     * Keeps at most one loading row at the end. An existing trailing loading row is replaced in
     * place. Otherwise any loading row elsewhere is removed and a new one is appended. On an empty
     * list it is added with a full refresh.
     */
    public void displayLoadingIndicator(String message, String btnLeft, String btnRight, OnLoadingClickListener onClickListener) {
        mOnLoadingClickListener = onClickListener;

        MRVItem item = new MRVItem();
        item.type = MRVItem.MRVItemType.LOADING;
        item.text = message;
        item.btnLeft = btnLeft;
        item.btnRight = btnRight;

        if (getViewItems().size() > 0) {
            int lastIdx = getViewItems().size() - 1;
            MRVDecoratedItem decoratedLastItem = getViewItems().get(lastIdx);
            if (decoratedLastItem.decoratedItem != null && decoratedLastItem.decoratedItem.type == MRVItem.MRVItemType.LOADING) {
                decoratedLastItem.decoratedItem = item;
                notifyItemChanged(getViewItems().size() - 1);
            }
            else {
                removeLoadingIndicator();
                // The loading row joins section 0.
                getViewItems().add(new MRVDecoratedItem(item, 0));
                notifyItemInserted(getViewItems().size() - 1);
            }
        }
        else {
            getViewItems().add(new MRVDecoratedItem(item, 0));
            notifyDataSetChanged();
        }
    }

    public void removeLoadingIndicator() {
        // Stops at the first loading row found; later ones, if any, are left.
        int indexOfItem = -1;
        for(int i=0; i<getViewItems().size(); i++) {
            MRVDecoratedItem decoratedItem = getViewItems().get(i);
            if (decoratedItem.decoratedItem != null && decoratedItem.decoratedItem.type == MRVItem.MRVItemType.LOADING) {
                indexOfItem = i;
                break;
            }
        }

        if (indexOfItem >= 0) {
            getViewItems().remove(indexOfItem);
            notifyItemRemoved(indexOfItem);
        }
    }

    /**
     * Removes the first row whose item uuid matches. Header rows are skipped because their
     * decoratedItem is null. Section headers and other rows' sectionFirstPosition values stay as
     * they are.
     */
    public void hideRemovedFile(final String uuidToRemove) {
        if (TextUtils.isEmpty(uuidToRemove)) {
            return;
        }

        int indexOfItem = -1;
        int currentIndex = -1;
        for(MRVDecoratedItem decoratedItem : getViewItems()) {
            currentIndex++;
            if (decoratedItem.decoratedItem != null && uuidToRemove.equals(decoratedItem.decoratedItem.uuid)) {
                indexOfItem = currentIndex;
                break;
            }
        }

        if (indexOfItem >= 0) {
            getViewItems().remove(indexOfItem);
            notifyItemRemoved(indexOfItem);
            notifyDataSetChanged();
        }
    }

    /**
     * Every row's view type depends on the mode, so all rows are rebound.
     */
    public void changeViewType(int viewType) {
        setViewType(viewType);
        notifyDataSetChanged();
    }

    /**
     * A row is either a section header (headerText set) or an item (decoratedItem set).
     * sectionFirstPosition is the adapter position of its section's header row, or 0 without
     * sections.
     */
    public static class MRVDecoratedItem {

        public MRVDecoratedItem(MRVItem decoratedItem, int sectionFirstPosition) {
            this.decoratedItem = decoratedItem;
            this.sectionFirstPosition = sectionFirstPosition;
        }

        public MRVDecoratedItem(String headerText, int sectionFirstPosition) {
            this.headerText = headerText;
            this.sectionFirstPosition = sectionFirstPosition;
        }

        /**
         * The fields are public and are rewritten in place by appendItems, displayLoadingIndicator
         * and copy.
         */
        public String headerText;
        public MRVItem decoratedItem;
        public int sectionFirstPosition;

        public boolean isHeader() {
            // A null or empty headerText means an item row.
            return !TextUtils.isEmpty(headerText);
        }

        // Used from the Adapter for quick update of items without the need to reset the adapter's data every time
        public boolean isSame(MRVDecoratedItem updateItem) {
            // Header-ness must match before any content can be compared.
            if ((isHeader() && !updateItem.isHeader()) || (!isHeader() && updateItem.isHeader())) {
                // One of the two is a section header and the other is not
                return false;
            }

            if ((isHeader() && !headerText.equals(updateItem.headerText))) {
                return false;
            }

            // Item rows compare through MRVItem.equals.
            if (!isHeader() && !decoratedItem.equals(updateItem.decoratedItem)) {
                return false;
            }

            // A changed section position also counts as a change, since SuperSLIM reads it from
            // the layout params at bind time.
            if (sectionFirstPosition != updateItem.sectionFirstPosition) {
                return false;
            }

            return true;
        }

        // Used from the Adapter for quick update of items without the need to reset the adapter's data every time
        public void copy(MRVDecoratedItem decoratedItemToCopy) {
            // Overwrites all three fields, so the row object keeps its identity in mItems while
            // taking the new content.
            headerText = decoratedItemToCopy.headerText;
            decoratedItem = decoratedItemToCopy.decoratedItem;
            sectionFirstPosition = decoratedItemToCopy.sectionFirstPosition;
        }
    }

    private void setViewType(int viewType) {
        // Defaults to list mode, so an unknown value such as 7 yields LIST_VIEW_TYPE.
        mCurrentViewType = RVViewTypes.LIST_VIEW_TYPE;

        for (int allType : RVViewTypes.ALL_VIEW_TYPES) {
            if (allType == viewType) {
                mCurrentViewType = viewType;
                break;
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // END API
    ///////////////////////////////////////////////////////////////////////////
    private int getGridSize() {
        // Reads the default display size in pixels on every call, so the result follows the
        // current orientation.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        mDisplayWidth = size.x;
        int surfaceRotation = display.getRotation();
        // Portrait fits 3 columns after a 3dp allowance. If dpToPx(3) returned 9 on a
        // 1080-pixel-wide display, the side would be (1080 - 9) / 3 = 357 with integer division.
        switch (surfaceRotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                mNumberColumns = 3;
                mGridCellSide = (mDisplayWidth  - Utils.dpToPx(3) ) / mNumberColumns;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                // Landscape fits 6 columns after a 6dp allowance.
                mNumberColumns = 6;
                mGridCellSide = (mDisplayWidth - Utils.dpToPx(6) ) / mNumberColumns;
                break;
            default:
                // For any other rotation value the cell is a fixed 100dp and mNumberColumns keeps
                // its previous value.
                mGridCellSide = Utils.dpToPx(100);
                break;
        }

        return mGridCellSide;
    }

    private List<MRVDecoratedItem> getViewItems() {
        // Lazy creation lets the other methods use the list without null checks before setItems is
        // called.
        if (mItems == null) {
            mItems = new ArrayList<>();
        }

        return mItems;
    }

    private List<MRVDecoratedItem> decorateItems(List<MRVItem> items, int sortOrderInAllCategory) {
        List<MRVDecoratedItem> decoratedItems = new ArrayList<>();

        // Relies on the caller having set mShowSections for this sort order first.
        if (!mShowSections) {
            return decorateWithoutSections(items);
        }

        // 0: sections by creation date, 1: sections by first letter
        switch(sortOrderInAllCategory) {
            case 1:
                decoratedItems = decorateWithAlphaNumericHeaders(items);
                break;
            case 0:
                decoratedItems = decorateWithCreatedAtHeaders(items);
                break;
        }

        return decoratedItems;
    }

    private List<MRVDecoratedItem> decorateWithoutSections(List<MRVItem> items) {
        List<MRVDecoratedItem> decoratedItems = new ArrayList<>();

        if (items != null) {
            for (MRVItem item : items) {
                // Every row shares section 0 and gets no header row.
                decoratedItems.add(new MRVDecoratedItem(item, 0));
            }
        }

        return decoratedItems;
    }

    private List<MRVDecoratedItem> decorateWithAlphaNumericHeaders(List<MRVItem> items) {
        List<MRVDecoratedItem> decoratedItems = new ArrayList<>();
        // headerOffset counts the header rows inserted so far, so currentPosition + headerOffset
        // is the new header's index in the output. For example, "Apple", "Avocado", "Banana" give
        // an A header at 0 with its rows marked 0, then currentPosition 2 + offset 1 = 3 for the B
        // header.
        String oldHeaderText = "";
        int headerOffset = 0;
        int sectionFirstPosition = 0;

        for (int currentPosition = 0; currentPosition < items.size(); currentPosition++) {
            MRVItem item = items.get(currentPosition);

            String headerText = "";
            // Items with empty text get an empty key. A leading run of them gets no header row
            // because the key matches the starting value.
            if (!TextUtils.isEmpty(item.text)) {
                // Only the upper-cased first character is kept, so "apple" and "Avocado" share
                // "A". A new header starts whenever the key differs from the previous item's key,
                // so items must arrive sorted to get one header per letter.
                headerText = item.text.substring(0, 1).toUpperCase();
            }

            if (!TextUtils.equals(oldHeaderText, headerText)) {
                sectionFirstPosition = currentPosition + headerOffset;
                headerOffset += 1;
                // Header for new section
                decoratedItems.add(new MRVDecoratedItem(headerText, sectionFirstPosition));
                oldHeaderText = headerText;
            }

            decoratedItems.add(new MRVDecoratedItem(item, sectionFirstPosition));
        }

        return decoratedItems;
    }

    private List<MRVDecoratedItem> decorateWithCreatedAtHeaders(List<MRVItem> items) {
        List<MRVDecoratedItem> decoratedItems = new ArrayList<>();
        String oldHeaderText = "";
        int headerOffset = 0;
        int sectionFirstPosition = 0;

        for (int currentPosition = 0; currentPosition < items.size(); currentPosition++) {
            MRVItem item = items.get(currentPosition);
            // Buckets are tested in order and the first match wins: today, yesterday, then the day
            // name within 7 days. Three fixed week labels follow, for up to 14, 21 and 28 days,
            // but only inside the current month. Everything else falls back to the month name,
            // with the year when it is not the current year.
            long createdAt = item.createdAt;

            String headerText = "";
            if (DateUtils.isToday(createdAt)) {
                headerText = mContext.getString(R.string.lbl_header_today);
            } else if (DateUtils.isYesterday(createdAt)) {
                headerText = mContext.getString(R.string.lbl_header_yesterday);
            } else if (DateUtils.isWithinDays(createdAt, 7) && DateUtils.isWithinCurrentMonth(createdAt)) {
                headerText = DateUtils.getDay(createdAt);
            } else if (DateUtils.isWithinDays(createdAt, 14) && DateUtils.isWithinCurrentMonth(createdAt)) {
                headerText = "Vor 1 Woche";
            } else if (DateUtils.isWithinDays(createdAt, 21) && DateUtils.isWithinCurrentMonth(createdAt)) {
                headerText = "Vor 2 Wochen";
            } else if (DateUtils.isWithinDays(createdAt, 28) && DateUtils.isWithinCurrentMonth(createdAt)) {
                headerText = "Vor 3 Wochen";
            } else {
                if (DateUtils.isCurrentYear(createdAt)) {
                    headerText = DateUtils.getMonth(createdAt);
                } else {
                    headerText = DateUtils.getMonthAndYear(createdAt);
                }
            }

            // Uses the same header and offset scheme as the first-letter grouping, so headers
            // group consecutive items whose date bucket is the same.
            if (!TextUtils.equals(oldHeaderText, headerText)) {
                sectionFirstPosition = currentPosition + headerOffset;
                headerOffset += 1;
                // Header for new section
                decoratedItems.add(new MRVDecoratedItem(headerText, sectionFirstPosition));
                oldHeaderText = headerText;
            }

            decoratedItems.add(new MRVDecoratedItem(item, sectionFirstPosition));
        }

        return decoratedItems;
    }



}
