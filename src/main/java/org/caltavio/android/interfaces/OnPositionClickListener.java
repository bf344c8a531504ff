/*
 * Reports clicks by list position index; the long-click variant returns a boolean.
 */
package org.caltavio.android.interfaces;

public interface OnPositionClickListener {
    void onPositionClicked(int position);

    boolean onPositionLongClicked(int position);
}
