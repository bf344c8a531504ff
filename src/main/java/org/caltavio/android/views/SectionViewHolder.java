/*
 * Row holder for a section header: the constructor looks up the txt_header TextView once, bindItem
 * copies the item's headerText into it, and toString reports the text currently shown.
 */
package org.caltavio.android.views;

import android.view.View;
import android.widget.TextView;

import org.caltavio.android.R;
import org.caltavio.android.adapters.CaltavioItemAdapter;

public class SectionViewHolder extends MRVBaseViewHolder {

    private TextView mTextView;

    public SectionViewHolder(View itemView) {
        super(itemView);
        mTextView = itemView.findViewById(R.id.txt_header);
    }

    @Override
    public void bindItem(CaltavioItemAdapter.MRVDecoratedItem item) {
        mTextView.setText(item.headerText);
    }

    @Override
    public String toString() {
        return mTextView.getText().toString();
    }
}
