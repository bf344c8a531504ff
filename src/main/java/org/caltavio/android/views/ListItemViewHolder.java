/*
 * Binds an MRVDecoratedItem into a list row. The row shows the text, a left icon (a check mark
 * when the item is selected), the secondary icon as an end drawable, a thumbnail for DOC, URL and
 * CONTACT items, and a shared-by avatar. External search rows get a grey ripple background; all
 * other rows use the theme's selectable background. Every view is set or cleared on each bind
 * because holders are recycled.
 */
package org.caltavio.android.views;

import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.caltavio.android.R;
import org.caltavio.android.adapters.CaltavioItemAdapter;
import org.caltavio.android.models.MRVItem;

public class ListItemViewHolder extends MRVBaseViewHolder {

    private TextView mTextView;
    private ImageView mLeftIcon;
    private ImageView mShareByImageView;
    private NetworkImageView mImageContent;
    private View mContainer;

    public ListItemViewHolder(View view) {
        super(view);

        mTextView = view.findViewById(R.id.txt_top_label);
        mContainer = view.findViewById(R.id.container);
        mLeftIcon = view.findViewById(R.id.img_left_icon);
        mImageContent = view.findViewById(R.id.img_content);
        mShareByImageView = view.findViewById(R.id.img_shared_by);
    }

    @Override
    public void bindItem(CaltavioItemAdapter.MRVDecoratedItem item) {
        // Text
        mImageContent.setImageBitmap(null);
        mImageContent.loadImage(null);
        mTextView.setText(item.decoratedItem.text);

        // Selected items are tinted green and others darker grey. The same color is applied to
        // both icons.
        int color = 0;
        if (item.decoratedItem.selected) {
            color = ContextCompat.getColor(mTextView.getContext(), R.color.mdb_ci_green_darkest);
        } else {
            color = ContextCompat.getColor(mTextView.getContext(), R.color.mdb_ci_grey_darker);
        }

        Drawable icon = null;
        if (item.decoratedItem.selected) {
            icon = ContextCompat.getDrawable(mTextView.getContext(), R.drawable.ic_check_black_24dp);
        } else if (item.decoratedItem.icon > 0) {
            icon = ContextCompat.getDrawable(mTextView.getContext(), item.decoratedItem.icon);
        }

        // secondaryIcon is a resource id; a value of 0 or less means no end drawable.
        Drawable secondaryIcon = (item.decoratedItem.secondaryIcon > 0) ? ContextCompat.getDrawable(mTextView.getContext(), item.decoratedItem.secondaryIcon) : null;

        // External search icons keep their own colors.
        if (icon != null && item.decoratedItem.type != MRVItem.MRVItemType.EXTERNAL_SEARCH) {
            icon.setColorFilter(color , PorterDuff.Mode.SRC_ATOP);
        }
        if (secondaryIcon != null) {
            secondaryIcon.setColorFilter(color , PorterDuff.Mode.SRC_ATOP);
        }

        // A null icon clears the left image, so a recycled row does not show an old icon.
        mLeftIcon.setImageDrawable(icon);

        // Places the secondary icon after the text. Passing null removes one left from an earlier
        // bind.
        mTextView.setCompoundDrawablesWithIntrinsicBounds(null,null, secondaryIcon, null);

        // All other types keep the image that was cleared at the start of bindItem.
        if (item.decoratedItem.type == MRVItem.MRVItemType.DOC || item.decoratedItem.type == MRVItem.MRVItemType.URL || item.decoratedItem.type == MRVItem.MRVItemType.CONTACT) {
            mImageContent.loadImage(item.decoratedItem.thumbnailUrl);
        }

        // Shared by
        if (TextUtils.isEmpty(item.decoratedItem.sharedByUrl)) {
            mShareByImageView.setVisibility(View.GONE);
        } else {
            loadSharedByImage(mShareByImageView, item.decoratedItem.sharedByUrl);
        }

        // Background ripple
        if (item.decoratedItem.type == MRVItem.MRVItemType.EXTERNAL_SEARCH) {
            mContainer.setBackgroundResource(R.drawable.ripple_rect_grey_lighter);
        } else {
            // Resolves the theme's selectableItemBackground. If the attribute is missing,
            // getResourceId returns 0 and setBackgroundResource(0) removes the background.
            int[] attrs = new int[]{R.attr.selectableItemBackground};
            TypedArray typedArray = mContainer.getContext().obtainStyledAttributes(attrs);
            int backgroundResource = typedArray.getResourceId(0, 0);
            mContainer.setBackgroundResource(backgroundResource);
            // The TypedArray must be recycled after reading so the framework can reuse it.
            typedArray.recycle();
        }

        // Listeners
        itemView.setOnClickListener(v -> {
            if (mOnPositionClickListener != null) {
                mOnPositionClickListener.onPositionClicked(getAdapterPosition());
            }
        });

        itemView.setOnLongClickListener(v -> {
            if (mOnPositionClickListener != null) {
                return mOnPositionClickListener.onPositionLongClicked(getAdapterPosition());
            }
            return false;
        });

    }

    /**
     * Describes the holder by the text it currently shows.
     */
    public String toString() {
        return mTextView.getText().toString();
    }
}
