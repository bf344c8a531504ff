/*
 * Text view that sets its typeface from the font name in the customFont styleable attribute,
 * loaded through FontUtils. Every constructor ends in the three-argument one, which applies the
 * font.
 */
package org.caltavio.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import org.caltavio.android.R;
import org.caltavio.android.utils.FontUtils;

public class CFTextView extends AppCompatTextView {


	public CFTextView(Context context) {
		this(context, null);
	}

	public CFTextView(Context context, AttributeSet attrs) {
		// Passes the platform textViewStyle as the default style, as a plain TextView does when
		// none is given.
		this(context, attrs, android.R.attr.textViewStyle);
		this.setCustomFont(context, attrs);
	}

	public CFTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.setCustomFont(context, attrs);
	}

	private void setCustomFont(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.customFont);
		String fontName = typedArray.getString(0);
		setTypeface(FontUtils.getFont(context, fontName));
		typedArray.recycle();
	}
}
