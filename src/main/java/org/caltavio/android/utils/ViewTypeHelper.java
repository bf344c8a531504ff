/*
 * Keeps a grid or list choice for each screen in the default SharedPreferences, keyed by the
 * constants below. Saving rejects empty keys and unknown values. Reading falls back to a checked
 * default. removeAllSettings clears exactly the keys listed in allViewTypes.
 */
package org.caltavio.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class ViewTypeHelper {

    public static final String PREF_VIEW_TYPE_ALL_FILES = "caltavio.preferences.all_files.view";
    public static final String PREF_VIEW_TYPE_ALL_FOLDERS = "caltavio.preferences.all_folders.view";
    public static final String PREF_VIEW_TYPE_FOLDER = "caltavio.preferences.folder.view";
    public static final String PREF_VIEW_TYPE_SEARCH = "caltavio.preferences.search.view";
    public static final String PREF_VIEW_TYPE_PUBLIC_FILES = "caltavio.preferences.public_files";
    public static final String PREF_VIEW_TYPE_PUBLIC_FILES_FOLDER = "caltavio.preferences.pyblic_files.folder.view";

    public static final int GRID_VIEW_TYPE = 0;
    public static final int LIST_VIEW_TYPE = 1;

    private SharedPreferences mSharedPreferences;

    /**
     * Drives removeAllSettings; a new screen key must be added here too, or its setting will
     * survive a reset.
     */
    public String[] allViewTypes = {PREF_VIEW_TYPE_ALL_FILES, PREF_VIEW_TYPE_ALL_FOLDERS, PREF_VIEW_TYPE_FOLDER, PREF_VIEW_TYPE_SEARCH,
            PREF_VIEW_TYPE_PUBLIC_FILES, PREF_VIEW_TYPE_PUBLIC_FILES_FOLDER};

    public ViewTypeHelper(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Save view type using preferences manager
     * @param viewPreferenceKey
     * @param viewType
     */
    public void saveViewType(String viewPreferenceKey, int viewType) {
        // Empty keys and values other than 0 or 1 are ignored, so stored values stay valid. apply
        // writes asynchronously.
        if ((!TextUtils.isEmpty(viewPreferenceKey)) && (viewType == GRID_VIEW_TYPE || viewType == LIST_VIEW_TYPE)) {
            mSharedPreferences.edit().putInt(viewPreferenceKey, viewType).apply();
        }
    }

    /**
     * Get view type for preference key. When nothing is stored, defaultViewType is returned,
     * or LIST_VIEW_TYPE if defaultViewType is not a known view type
     * @param viewPreferenceKey
     * @return
     */
    public int getViewType(String viewPreferenceKey, int defaultViewType) {
        // An unknown default such as 5 becomes LIST_VIEW_TYPE (1). A stored value is returned as
        // it is.
        int defaultSettings = (defaultViewType == GRID_VIEW_TYPE || defaultViewType == LIST_VIEW_TYPE) ? defaultViewType : LIST_VIEW_TYPE;
        return mSharedPreferences.getInt(viewPreferenceKey, defaultSettings);
    }

    public void removeAllSettings() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Only the listed keys are removed, so other preferences stay untouched, and one apply
        // commits all the removals together.
        for (String viewType : allViewTypes) {
            editor.remove(viewType);
        }
        editor.apply();
    }
}
