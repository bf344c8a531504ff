// Stand-in for SuperSLIM's com.tonicartos.superslim.GridSLM (not served): the id of the grid section
// layout and its layout params (column count, or column width from which the count follows).
// LayoutManager does the layout.
package com.tonicartos.superslim;

import android.view.ViewGroup;

public final class GridSLM {
    public static final int ID = 2;

    private GridSLM() {
    }

    public static class LayoutParams extends LayoutManager.LayoutParams {
        private int mNumColumns = -1;
        private int mColumnWidth = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                mNumColumns = ((LayoutParams) source).mNumColumns;
                mColumnWidth = ((LayoutParams) source).mColumnWidth;
            }
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /** Copies {@code other}, keeping its section settings; null gives MATCH_PARENT params. */
        public static LayoutParams from(ViewGroup.LayoutParams other) {
            if (other == null) {
                return new LayoutParams(MATCH_PARENT, MATCH_PARENT);
            }
            return other instanceof ViewGroup.MarginLayoutParams
                    ? new LayoutParams((ViewGroup.MarginLayoutParams) other) : new LayoutParams(other);
        }

        /** A value <= 0 leaves the count to the column width. */
        public void setNumColumns(int numColumns) {
            mNumColumns = numColumns;
        }

        public void setColumnWidth(int columnWidth) {
            mColumnWidth = columnWidth;
        }

        int columnsFor(int totalWidth) {
            if (mNumColumns > 0) {
                return mNumColumns;
            }
            return mColumnWidth > 0 ? Math.max(1, totalWidth / mColumnWidth) : 1;
        }
    }
}
