/*
 * Dagger module whose provided objects all derive from one AppCompatActivity. It provides that
 * activity as the ActivityContext-qualified Context, the activity's support FragmentManager, and
 * an ActivityNavigator wrapping the activity. PerActivity scoping lets each of them be created
 * once per component built from the module.
 */
package org.caltavio.android.inject.modules;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import dagger.Module;
import dagger.Provides;

import org.caltavio.android.inject.qualifiers.ActivityContext;
import org.caltavio.android.inject.scopes.PerActivity;
import org.caltavio.android.ui.base.navigator.ActivityNavigator;
import org.caltavio.android.ui.base.navigator.Navigator;

/**
 * Holds a strong reference to the activity, so a component built from this module must not
 * outlive that activity.
 */
@Module
public class ActivityModule {
    private final AppCompatActivity mActivity;

    public ActivityModule(AppCompatActivity activity) {
        this.mActivity = activity;
    }

    @Provides
    @PerActivity
    @ActivityContext
    Context provideActivityContext() {
        // The qualifier keeps this activity Context apart from any other Context binding in the
        // graph.
        return mActivity;
    }

    @Provides
    @PerActivity
    FragmentManager provideFragmentManager() {
        return mActivity.getSupportFragmentManager();
    }

    @Provides
    @PerActivity
    Navigator provideNavigator() {
        // Because the binding is scoped, the navigator is built once per component and then shared
        // by everything that injects it.
        return new ActivityNavigator(mActivity);
    }
}
