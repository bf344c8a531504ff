/*
 * Handles taps on list items; the long-press callback returns a boolean.
 */
package org.caltavio.android.interfaces;

import org.caltavio.android.models.MRVItem;

public interface OnCaltavioItemClickListener {

    void onItemClick(MRVItem object);

    boolean onItemLongClick(MRVItem object);

}
