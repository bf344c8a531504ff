/*
 * Placeholder layout that inflates view_generic_empty_view and shows an icon, an optional arrow, a
 * message, a rich action text and an optional action button. The setters only store values, and
 * update pushes them into the child views. The action text is built with addString and
 * addDrawable, which feed an IconStringBuilder. createActionString then takes the builder's text,
 * and the next update displays it. init runs updateView once with the defaults, so a new view
 * starts with its arrow hidden because no icon is set.
 */
package org.caltavio.android.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.caltavio.android.R;
import org.caltavio.android.utils.Utils;

/**
 * Empty view with icon resource id and text.
 */
public class EmptyView extends RelativeLayout {

    /**
     * Drawable resource id for the top icon. A value of 0 means no icon, which also hides the
     * arrow.
     */
    private int icon;
    private String emptyText;
    private String actionButtonText;
    private View.OnClickListener actionButtonClickListener;
    /**
     * The arrow settings take effect only when an icon is set. Up leaves the arrow unrotated; down
     * flips it and moves it 100dp lower.
     */
    private boolean arrowDirectionUp = true;
    private boolean showArrow = true;

    private ImageView mImageIcon;
    private ImageView mImageArrow;
    private TextView mTextEmpty;
    private TextView mTextAction;
    private Button mButtonAction;
    private Space mSpace;

    private IconStringBuilder mIconStringBuilder;
    /**
     * Stays null until createActionString is called, and until then the action text view keeps its
     * text from the layout.
     */
    private Spannable mActionString;

    public EmptyView(Context context) {
        super(context);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setArrowDirectionUp(boolean arrowDirectionUp) {
        this.arrowDirectionUp = arrowDirectionUp;
    }

    public void setEmptyText(String text) {
        emptyText = text;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public void setActionButtonText(String text, View.OnClickListener listener) {
        actionButtonText = text;
        actionButtonClickListener = listener;
    }

    /**
     * The setters only store values; this call applies them to the child views.
     */
    public void update() {
        updateView();
    }

    /**
     * Starts build process of builder
     */
    public EmptyView buildActionString(){

        mIconStringBuilder = new IconStringBuilder();
        return this;
    }

    /**
     * Add a string to String Builder
     */
    public EmptyView addString(String text) {
        // A builder is created on first use. Calling buildActionString explicitly only discards
        // the parts added so far.
        if (mIconStringBuilder == null) {
            buildActionString();
        }
        mIconStringBuilder.appendString(text);
        return this;
    }

    /**
     * Add a drawable to String Builder
     */
    public EmptyView addDrawable(Drawable drawable) {
        if (mIconStringBuilder == null) {
            buildActionString();
        }
        if (drawable != null) {
            mIconStringBuilder.addDrawable(drawable);
        }
        return this;
    }

    /**
     * Compile the string
     */
    public void createActionString() {
        if (mIconStringBuilder != null) {
            // Keeps the builder itself rather than a copy, so parts added later also appear after
            // the next update.
            mActionString = mIconStringBuilder.getSpannableString();
        } else {
            mActionString = new SpannableString("");
        }
    }

    /**
     * Inflates into this layout first, so the child views exist before updateView runs with the
     * default values.
     */
    private void init() {
        // Inflate view
        View view = inflate(getContext(), R.layout.view_generic_empty_view, this);
        // Put elements in variables
        mImageIcon = view.findViewById(R.id.img_empty_icon);
        mImageArrow = view.findViewById(R.id.img_arrow);
        mTextEmpty = view.findViewById(R.id.txt_empty_text);
        mTextAction = view.findViewById(R.id.txt_action_text);
        mButtonAction = view.findViewById(R.id.btn_action);
        mSpace = view.findViewById(R.id.space);
        // Update view
        updateView();
    }

    private void updateView() {
        // Set Icon and update width programmatically
        if (mImageIcon != null && icon != 0) {
            mImageIcon.setImageResource(icon);
            // The posted runnable runs later on the UI thread. It sets the spacer's width to the
            // icon drawable's intrinsic width.
            mImageIcon.post(() -> {
                if (mImageIcon.getDrawable() != null) {
                    mSpace.getLayoutParams().width = mImageIcon.getDrawable().getIntrinsicWidth();
                    mSpace.requestLayout();
                }
            });
        }
        // Set Arrow if required
        if (mImageIcon != null && icon != 0 && showArrow) {
            RelativeLayout.LayoutParams arrowLayoutParams = (RelativeLayout.LayoutParams) mImageArrow.getLayoutParams();
            if (arrowDirectionUp){
                mImageArrow.setRotation(0);
                mImageArrow.setRotationY(0);
                arrowLayoutParams.topMargin = Utils.dpToPx(0);
            } else {
                // For the down direction the arrow is rotated 180 degrees around both the Z and Y
                // axes, and its layout params get a 100dp top margin.
                mImageArrow.setRotation(180f);
                mImageArrow.setRotationY(180f);
                arrowLayoutParams.topMargin = Utils.dpToPx(100);
            }
            mImageArrow.setVisibility(View.VISIBLE);
        } else {
            mImageArrow.setVisibility(View.GONE);
        }

        // Empty or null text leaves whatever the view already shows.
        if (mTextEmpty != null && !TextUtils.isEmpty(emptyText)) {
            mTextEmpty.setText(emptyText);
        }

        if (mTextAction != null && mActionString != null) {
            mTextAction.setText(mActionString);
        }

        // The button is only ever made visible here. A later empty label does not hide it again,
        // and a null listener keeps any listener set earlier.
        if (mButtonAction != null && !TextUtils.isEmpty(actionButtonText)) {
            mButtonAction.setText(actionButtonText);
            if (actionButtonClickListener != null) {
                mButtonAction.setOnClickListener(actionButtonClickListener);
            }
            mButtonAction.setVisibility(VISIBLE);
        }
    }

    /**
     * String builder used to insert icons into messages
     */
    public class IconStringBuilder {
        /**
         * Collects the text and its spans. As an inner class it can read the outer view's context
         * for colors.
         */
        private SpannableStringBuilder mStringBuilder = new SpannableStringBuilder();

        IconStringBuilder() {

        }

        void appendString(String text) {
            // Only the newly appended range is styled: bold, darkest grey and 16dp. For example,
            // appending "here" after "Tap " puts the spans on 4..8.
            int start = mStringBuilder.length();
            mStringBuilder.append(text);
            int end = mStringBuilder.length();

            mStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.mdb_ci_grey_darkest)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mStringBuilder.setSpan(new AbsoluteSizeSpan(16,true), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        void addDrawable(Drawable drawable) {
            // Two spaces are appended and the image covers the second one. For example, at length
            // 8 the builder grows to 10, the ImageSpan covers 9..10, and the trailing space brings
            // the length to 11.
            mStringBuilder.append("  ");
            int end = mStringBuilder.length();

            // An ImageSpan draws using the drawable's bounds, so the bounds are set to its
            // intrinsic size here.
            drawable.setBounds(0,0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mStringBuilder.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM), end-1,end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mStringBuilder.append(" ");
        }

        Spannable getSpannableString(){
            return mStringBuilder;
        }
    }

}
