// Stand-in for SuperSLIM's com.tonicartos.superslim.LayoutManager (not served): a vertical
// RecyclerView layout manager for sectioned lists. Each item's LayoutParams name the adapter position
// where its section starts (setFirstPosition); that first item's params choose the section layout
// (LinearSLM: one item a row; GridSLM: rows of setNumColumns items, or as many as setColumnWidth
// fits). A section's first item flagged as header (app:slm_isHeader="true" in its layout, or the
// isHeader field) takes a full-width row of its own. Headers scroll with the content (inline).
package com.tonicartos.superslim;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike SuperSLIM, only the linear and grid section layouts exist, with no custom section layout
 * managers added through the manager. Headers only take an inline row of their own: SuperSLIM can
 * also keep them sticky at the top, overlay them, or place them in the section margins, but here
 * they always scroll away with their section, and section margins are not used.
 */
public class LayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    /** One laid-out row: adapter positions first .. first + count - 1, in child order. */
    private static final class Row {
        final int first;
        final int count;
        int top;
        int bottom;

        Row(int first, int count, int top, int bottom) {
            this.first = first;
            this.count = count;
            this.top = top;
            this.bottom = bottom;
        }
    }

    private final List<Row> mRows = new ArrayList<>();
    private int mAnchorPosition;
    private int mAnchorOffset;
    private int mPendingPosition = RecyclerView.NO_POSITION;

    public LayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return GridSLM.LayoutParams.from(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        if (mPendingPosition != RecyclerView.NO_POSITION) {
            mAnchorPosition = mPendingPosition;
            mAnchorOffset = 0;
        }
        detachAndScrapAttachedViews(recycler);
        mRows.clear();
        if (itemCount == 0) {
            return;
        }
        int anchor = rowStart(recycler, Math.max(0, Math.min(mAnchorPosition, itemCount - 1)));
        layoutRow(recycler, anchor, getPaddingTop() + mAnchorOffset, true, itemCount);
        fillDown(recycler, bottomLimit(), itemCount);
        int gap = bottomLimit() - last().bottom;
        if (gap > 0) {
            shift(gap); // pull the content down so no space is left under the last item
        }
        fillUp(recycler, getPaddingTop(), itemCount);
        int over = mRows.get(0).top - getPaddingTop();
        if (over > 0) {
            shift(-over); // the first item stays at the top when the content is shorter than the list
            fillDown(recycler, bottomLimit(), itemCount);
        }
        recycleOutside(recycler);
        saveAnchor();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        mPendingPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (mRows.isEmpty() || dy == 0) {
            return 0;
        }
        int itemCount = state.getItemCount();
        if (dy > 0) {
            fillDown(recycler, bottomLimit() + dy, itemCount);
            if (last().first + last().count >= itemCount) {
                dy = Math.min(dy, Math.max(0, last().bottom - bottomLimit()));
            }
        } else {
            fillUp(recycler, getPaddingTop() + dy, itemCount);
            if (mRows.get(0).first == 0) {
                dy = Math.max(dy, -Math.max(0, getPaddingTop() - mRows.get(0).top));
            }
        }
        shift(-dy);
        recycleOutside(recycler);
        saveAnchor();
        return dy;
    }

    @Override
    public void scrollToPosition(int position) {
        mPendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        return new PointF(0, targetPosition < getPosition(getChildAt(0)) ? -1 : 1);
    }

    /** Adapter position of the first child that shows at least partly, or NO_POSITION. */
    public int findFirstVisibleItemPosition() {
        return findFirst(false);
    }

    /** Adapter position of the first child that shows whole, or NO_POSITION. */
    public int findFirstCompletelyVisibleItemPosition() {
        return findFirst(true);
    }

    private int findFirst(boolean completely) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = getDecoratedTop(child);
            int bottom = getDecoratedBottom(child);
            boolean visible = completely ? top >= getPaddingTop() && bottom <= bottomLimit()
                    : bottom > getPaddingTop() && top < bottomLimit();
            if (visible) {
                return getPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    // Scroll bar and canScrollVertically: estimated from the average height per item laid out.
    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return mRows.isEmpty() ? 0 : Math.min(bottomLimit() - getPaddingTop(), last().bottom - mRows.get(0).top);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mRows.isEmpty() ? 0 : Math.round(mRows.get(0).first * perItem()) + getPaddingTop() - mRows.get(0).top;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return mRows.isEmpty() ? 0 : Math.round(state.getItemCount() * perItem());
    }

    private float perItem() {
        return (last().bottom - mRows.get(0).top) / (float) (last().first + last().count - mRows.get(0).first);
    }

    private void fillDown(RecyclerView.Recycler recycler, int limit, int itemCount) {
        while (last().bottom < limit && last().first + last().count < itemCount) {
            layoutRow(recycler, last().first + last().count, last().bottom, true, itemCount);
        }
    }

    private void fillUp(RecyclerView.Recycler recycler, int limit, int itemCount) {
        while (mRows.get(0).top > limit && mRows.get(0).first > 0) {
            layoutRow(recycler, rowStart(recycler, mRows.get(0).first - 1), mRows.get(0).top, false, itemCount);
        }
    }

    /** Adds the row starting at {@code start} below ({@code below}) or above the edge y. */
    private Row layoutRow(RecyclerView.Recycler recycler, int start, int edge, boolean below, int itemCount) {
        View first = recycler.getViewForPosition(start);
        LayoutParams lp = (LayoutParams) first.getLayoutParams();
        int section = lp.getTestedFirstPosition();
        LayoutParams head = start == section ? lp : paramsAt(recycler, section);
        int total = getWidth() - getPaddingLeft() - getPaddingRight();
        int columns = start == section && head.isHeader ? 1 : columns(head, total);
        List<View> views = new ArrayList<>();
        views.add(first);
        for (int p = start + 1; views.size() < columns && p < itemCount; p++) {
            View view = recycler.getViewForPosition(p);
            if (((LayoutParams) view.getLayoutParams()).getTestedFirstPosition() != section) {
                recycler.recycleView(view);
                break;
            }
            views.add(view);
        }
        int cell = total / columns;
        int height = 0;
        int index = below ? getChildCount() : 0;
        for (View view : views) {
            addView(view, index++);
            measureChildWithMargins(view, total - cell, 0);
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            height = Math.max(height, getDecoratedMeasuredHeight(view) + m.topMargin + m.bottomMargin);
        }
        int top = below ? edge : edge - height;
        int x = getPaddingLeft();
        for (View view : views) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutDecoratedWithMargins(view, x, top, x + getDecoratedMeasuredWidth(view) + m.leftMargin + m.rightMargin,
                    top + getDecoratedMeasuredHeight(view) + m.topMargin + m.bottomMargin);
            x += cell;
        }
        Row row = new Row(start, views.size(), top, top + height);
        mRows.add(below ? mRows.size() : 0, row);
        return row;
    }

    /** The first position of the row that holds {@code position}. */
    private int rowStart(RecyclerView.Recycler recycler, int position) {
        int section = paramsAt(recycler, position).getTestedFirstPosition();
        if (position == section) {
            return position;
        }
        LayoutParams head = paramsAt(recycler, section);
        int firstContent = head.isHeader ? section + 1 : section;
        int columns = columns(head, getWidth() - getPaddingLeft() - getPaddingRight());
        return firstContent + (position - firstContent) / columns * columns;
    }

    private static int columns(LayoutParams head, int totalWidth) {
        return head.mSlm == GridSLM.ID && head instanceof GridSLM.LayoutParams
                ? ((GridSLM.LayoutParams) head).columnsFor(totalWidth) : 1;
    }

    /** The bound params of {@code position}: from its child, or by binding a view and recycling it. */
    private LayoutParams paramsAt(RecyclerView.Recycler recycler, int position) {
        View child = findViewByPosition(position);
        if (child != null) {
            return (LayoutParams) child.getLayoutParams();
        }
        View view = recycler.getViewForPosition(position);
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        recycler.recycleView(view);
        return lp;
    }

    private void recycleOutside(RecyclerView.Recycler recycler) {
        while (mRows.size() > 1 && mRows.get(0).bottom <= getPaddingTop()) {
            for (int i = mRows.remove(0).count; i > 0; i--) {
                removeAndRecycleViewAt(0, recycler);
            }
        }
        while (mRows.size() > 1 && last().top >= bottomLimit()) {
            for (int i = mRows.remove(mRows.size() - 1).count; i > 0; i--) {
                removeAndRecycleViewAt(getChildCount() - 1, recycler);
            }
        }
    }

    private void shift(int dy) {
        offsetChildrenVertical(dy);
        for (Row row : mRows) {
            row.top += dy;
            row.bottom += dy;
        }
    }

    private void saveAnchor() {
        if (!mRows.isEmpty()) {
            mAnchorPosition = mRows.get(0).first;
            mAnchorOffset = mRows.get(0).top - getPaddingTop();
        }
    }

    private Row last() {
        return mRows.get(mRows.size() - 1);
    }

    private int bottomLimit() {
        return getHeight() - getPaddingBottom();
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        /** Whether this item is its section's header. */
        public boolean isHeader;
        int mSlm = LinearSLM.ID;
        private int mFirstPosition = RecyclerView.NO_POSITION;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /** Reads app:slm_isHeader from the item's layout. */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // Only slm_isHeader is read, matched by attribute name alone. The other slm_
            // attributes SuperSLIM reads, such as the header display, the section manager and the
            // section margins, are ignored here.
            for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
                if ("slm_isHeader".equals(attrs.getAttributeName(i))) {
                    isHeader = attrs.getAttributeBooleanValue(i, false);
                }
            }
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                LayoutParams other = (LayoutParams) source;
                isHeader = other.isHeader;
                mSlm = other.mSlm;
                mFirstPosition = other.mFirstPosition;
            }
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /** LinearSLM.ID or GridSLM.ID. */
        public void setSlm(int id) {
            mSlm = id;
        }

        public void setFirstPosition(int firstPosition) {
            mFirstPosition = firstPosition;
        }

        int getTestedFirstPosition() {
            if (mFirstPosition == RecyclerView.NO_POSITION) {
                // SuperSLIM throws its own MissingFirstPositionException here. This throws a plain
                // IllegalStateException instead, so code that catches that library exception type
                // does not catch this one.
                throw new IllegalStateException("Missing section first position: the adapter must call setFirstPosition");
            }
            return mFirstPosition;
        }
    }
}
