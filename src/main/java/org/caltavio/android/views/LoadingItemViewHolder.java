/*
 * Holder for a loading row that shows a message and up to two optional buttons. Button taps go to
 * an OnLoadingClickListener set through setOnLoadingClickListener, not to the position click
 * listener, which the constructor clears.
 */
package org.caltavio.android.views;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.caltavio.android.R;
import org.caltavio.android.adapters.CaltavioItemAdapter;
import org.caltavio.android.interfaces.OnLoadingClickListener;

public class LoadingItemViewHolder extends MRVBaseViewHolder {

    private TextView mTextView;
    private TextView mLeftButton;
    private TextView mRightButton;

    private OnLoadingClickListener mListener;

    public LoadingItemViewHolder(View view) {
        super(view);

        mTextView = view.findViewById(R.id.txt_loading);
        mLeftButton = view.findViewById(R.id.btn_left);
        mRightButton = view.findViewById(R.id.btn_right);

        setOnPositionClickListener(null);

        // The button listeners are set once here and read mListener at tap time, so a listener set
        // after construction still receives the clicks.
        mLeftButton.setOnClickListener(view1 -> {
            if (mListener != null) {
                mListener.onLeftButtonClick();
            }
        });

        mRightButton.setOnClickListener(view12 -> {
            if (mListener != null) {
                mListener.onRightButtonClick();
            }
        });
    }

    @Override
    public void bindItem(CaltavioItemAdapter.MRVDecoratedItem item) {
        mTextView.setText(item.decoratedItem.text);

        setButtonText(mLeftButton, item.decoratedItem.btnLeft);
        setButtonText(mRightButton, item.decoratedItem.btnRight);
    }

    private void setButtonText(TextView button, String text) {
        // Null or empty text hides the button, so a recycled row never keeps a label from an
        // earlier item.
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    public String toString() {
        return mTextView.getText().toString();
    }

    public void setOnLoadingClickListener(OnLoadingClickListener clickListener) {
        mListener = clickListener;
    }
}
