/*
 * Provides a Navigator for a single list item by wrapping the Activity that owns the item view.
 * The PerViewHolder scope keeps one navigator for each component built with this module.
 */
package org.caltavio.android.inject.modules;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import dagger.Module;
import dagger.Provides;

import org.caltavio.android.inject.scopes.PerViewHolder;
import org.caltavio.android.ui.base.navigator.ActivityNavigator;
import org.caltavio.android.ui.base.navigator.Navigator;

@Module
public class ViewHolderModule {

    private final View mItemView;

    public ViewHolderModule(View itemView) {
        mItemView = itemView;
    }

    @Provides
    @PerViewHolder
    Navigator provideNavigator() {
        // Needs the item view's Context to be an AppCompatActivity. A view inflated with any other
        // Context type makes this cast throw ClassCastException.
        return new ActivityNavigator((AppCompatActivity) mItemView.getContext());
    }
}
