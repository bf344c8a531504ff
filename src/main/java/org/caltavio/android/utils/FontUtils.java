package org.caltavio.android.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public final class FontUtils {
	
	public static final String NEOMETRIC_MEDIUM = "neometric/Neometric-Meidum.otf";
	public static final String MYRIAD_PRO_REGULAR = "myriadpro/MyriadPro-Regular.otf";
	public static final String MYRIAD_PRO_SEMIBOLD = "myriadpro/MyriadPro-Semibold.otf";
	
	private FontUtils() {
		// You can't instantiate this class in any way!
	}
	
	/**
	 * Keyed by asset path. Failed loads are not cached, so a missing font is retried on every call
	 * and DEFAULT returned.
	 */
	private final static Map<String, Typeface> FONTS = new HashMap<String, Typeface>();
	
	/**
	 * Returns the cached typeface for the given asset path below "fonts/",
	 * loading it on first use. Falls back to the default typeface.
	 */
	public static Typeface getFont(final Context context, final String assetPath) {
		Typeface tf = FONTS.get(assetPath);
		if (tf == null) {
			synchronized(FONTS) {
				try {
					tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + assetPath);
					FONTS.put(assetPath, tf);
				} 
				catch(final Exception e) {
					// The font asset wasn't found on the disk.
					tf = Typeface.DEFAULT;
				}
			}
		}
		return tf;
	}

}
