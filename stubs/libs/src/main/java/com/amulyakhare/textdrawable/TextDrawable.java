// Stand-in for TextDrawable's com.amulyakhare.textdrawable.TextDrawable (not served): a filled round
// shape with the text drawn centred in white. As in the library, it has no intrinsic size (-1): it
// fills the bounds it is given, and without a set font size the text is half the smaller side.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class TextDrawable extends ShapeDrawable {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mText;
    private final int mFontSize;

    private TextDrawable(Builder builder) {
        super(builder.mShape);
        mText = builder.mText;
        mFontSize = builder.mFontSize;
        getPaint().setColor(builder.mColor);
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        if (mText == null || r.isEmpty()) {
            return;
        }
        mTextPaint.setTextSize(mFontSize < 0 ? Math.min(r.width(), r.height()) / 2f : mFontSize);
        float baseline = r.exactCenterY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mText, r.exactCenterX(), baseline, mTextPaint);
    }

    /** The library's config and shape builders in one. */
    public static class Builder {
        private OvalShape mShape;
        private String mText;
        private int mColor;
        private int mFontSize = -1;

        public Builder beginConfig() {
            return this;
        }

        public Builder fontSize(int size) {
            mFontSize = size;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable buildRound(String text, int color) {
            mShape = new OvalShape();
            mText = text;
            mColor = color;
            return new TextDrawable(this);
        }
    }
}
