/*
 * Edit text that sets its typeface from the font name in the customFont styleable attribute,
 * loaded through FontUtils. The constructor without attributes keeps the default typeface.
 */
package org.caltavio.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import org.caltavio.android.R;
import org.caltavio.android.utils.FontUtils;

public class CFEditText extends AppCompatEditText {


    public CFEditText(Context context) {
        super(context);
    }

    public CFEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setCustomFont(context, attrs);
    }

    public CFEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setCustomFont(context, attrs);
    }

    private void setCustomFont(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.customFont);
        String fontName = typedArray.getString(0);
        setTypeface(FontUtils.getFont(context, fontName));
        // Recycling releases the TypedArray once the name has been read; it must not be used
        // afterwards.
        typedArray.recycle();
    }
}
