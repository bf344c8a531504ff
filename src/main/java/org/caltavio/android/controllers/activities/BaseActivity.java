package org.caltavio.android.controllers.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
        Drawable icon = menuItem != null ? menuItem.getIcon() : null;
        if (icon != null) {
            icon = icon.mutate();
            icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            menuItem.setIcon(icon);
        }
    }

    private int systemDimension(String name) {
        int id = getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
