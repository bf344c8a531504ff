/*
 * Binds an MRVDecoratedItem into a grid cell. Contact items show their text at the bottom, with an
 * optional badge at the top, and all other types show their text at the top. DOC, URL and CONTACT
 * items load a thumbnail and hide the bottom icon box; other types show their icon tinted grey. A
 * selected item always shows a green check mark in the icon box. Holders are recycled, so every
 * branch sets or clears each child view again.
 */
package org.caltavio.android.views;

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

public class GridItemViewHolder extends MRVBaseViewHolder {

    private NetworkImageView mImageView;

    private TextView mTopText;
    private TextView mBottomText;
    private ImageView mIconBottom;
    private ImageView mIconTop;
    private ImageView mImageBottomLeft;
    private View mTopIconContainer;
    private View mBottomIconContainer;

    public GridItemViewHolder(View view) {
        super(view);

        mTopText = view.findViewById(R.id.txt_top_label);
        mBottomText = view.findViewById(R.id.txt_bottom_label);
        mIconBottom = view.findViewById(R.id.ic_content);
        mIconTop = view.findViewById(R.id.ic_contact);
        mTopIconContainer = view.findViewById(R.id.ic_contact_wrapper);
        mBottomIconContainer = view.findViewById(R.id.ic_content_container);
        mImageView = view.findViewById(R.id.img_content);
        mImageBottomLeft = view.findViewById(R.id.img_shared_by);
    }

    @Override
    public void bindItem(CaltavioItemAdapter.MRVDecoratedItem item) {

        // Clears the previous item's image and pending load before binding, because the holder may
        // be showing an older item.
        mImageView.setImageBitmap(null);
        mImageView.loadImage(null);
        // Top part
        if (item.decoratedItem.type == MRVItem.MRVItemType.CONTACT) {
            mTopText.setText("");
            mBottomText.setText(item.decoratedItem.text);
            mBottomText.setVisibility(View.VISIBLE);

            if (item.decoratedItem.secondaryIcon > 0) {
                mIconTop.setImageResource(item.decoratedItem.secondaryIcon);
                mIconTop.setVisibility(View.VISIBLE);
                mTopIconContainer.setVisibility(View.VISIBLE);
            } else {
                mIconTop.setImageBitmap(null);
                mIconTop.setVisibility(View.GONE);
                mTopIconContainer.setVisibility(View.GONE);
            }

        } else {
            mTopText.setText(item.decoratedItem.text);
            mBottomText.setText("");
            mBottomText.setVisibility(View.GONE);
            mIconTop.setImageBitmap(null);
            mIconTop.setVisibility(View.GONE);
            mTopIconContainer.setVisibility(View.GONE);
        }

        // Icon filtering
        int color = ContextCompat.getColor(mTopText.getContext() , R.color.mdb_ci_grey);
        mIconBottom.setImageResource(item.decoratedItem.icon);
        // External search icons keep their own colors; every other icon is tinted grey.
        if (item.decoratedItem.type != MRVItem.MRVItemType.EXTERNAL_SEARCH) {
            mIconBottom.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else {
            mIconBottom.clearColorFilter();
        }
        if ( item.decoratedItem.secondaryIcon > 0 ) {
            mIconTop.setColorFilter(color, PorterDuff.Mode.SRC_ATOP );
        }

        // Shared by
        if (TextUtils.isEmpty(item.decoratedItem.sharedByUrl)) {
            mImageBottomLeft.setVisibility(View.GONE);
        } else {
            loadSharedByImage(mImageBottomLeft, item.decoratedItem.sharedByUrl);
        }

        // Icon
        Drawable icon = null;
        // A selected item shows the check mark instead of its icon. When neither case applies, the
        // view keeps what setImageResource set above.
        if (item.decoratedItem.selected) {
            icon = ContextCompat.getDrawable(mIconBottom.getContext(), R.drawable.ic_check_black_24dp);
        } else if (item.decoratedItem.icon > 0) {
            icon = ContextCompat.getDrawable(mIconBottom.getContext(), item.decoratedItem.icon);
        }
        if (icon != null) {
            mIconBottom.setImageDrawable(icon);
        }
        // Check if there is an image and load it instead of the icon
        if (item.decoratedItem.type == MRVItem.MRVItemType.DOC || item.decoratedItem.type == MRVItem.MRVItemType.URL || item.decoratedItem.type == MRVItem.MRVItemType.CONTACT) {
            mImageView.loadImage(item.decoratedItem.thumbnailUrl);
            mBottomIconContainer.setVisibility(View.GONE);
        } else {
            mBottomIconContainer.setVisibility(View.VISIBLE);
        }

        // Runs after the type check, so a selected item shows the green check even over a
        // thumbnail. For example, a selected DOC first has its box hidden and then shown again
        // here.
        if (item.decoratedItem.selected) {
            mIconBottom.setColorFilter(ContextCompat.getColor(mIconBottom.getContext(), R.color.mdb_ci_green_darkest), PorterDuff.Mode.SRC_ATOP);
            mBottomIconContainer.setVisibility(View.VISIBLE);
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
            // Without a listener the long click is not consumed.
            return false;
        });

    }
}
