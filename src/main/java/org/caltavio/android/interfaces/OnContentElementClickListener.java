/*
 * Reports clicks on content by item type and id rather than by object; the long click returns a
 * boolean.
 */
package org.caltavio.android.interfaces;

import org.caltavio.android.models.ItemType;

public interface OnContentElementClickListener {

    void onContentElementClick(ItemType contentObjectType, String id);

    boolean onContentElementLongClick(ItemType contentObjectType, String id);

}
