package org.caltavio.android.controllers.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.caltavio.android.utils.Utils;

/**
 * Base of the legacy screens: installs the screen's toolbar as the action bar once the generated
 * subclass has bound its views, and offers the system bar sizes.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** The screen's toolbar, or null when the screen has none. */
    protected Toolbar getToolbar() {
        return null;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Views are bound at the end of the generated onCreate; keep an action bar a subclass set.
        if (getToolbar() != null && getSupportActionBar() == null) {
            setSupportActionBar(getToolbar());
        }
    }

    int getStatusBarHeight() {
        return systemDimension("status_bar_height");
    }

    int getNavigationBarHeight() {
        return systemDimension("navigation_bar_height");
    }

    void colorMenuItem(MenuItem menuItem, int color) {
        Utils.colorMenuItem(menuItem, color);
    }

    private int systemDimension(String name) {
        int id = getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
