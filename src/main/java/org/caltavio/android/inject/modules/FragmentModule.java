/*
 * Provides fragment-bound objects to FragmentComponent from the one Fragment passed in: the
 * hosting activity as @ActivityContext, the manager that holds the fragment, its child manager,
 * and a FragmentNavigator wrapped around it. All four are @PerFragment, so each component computes
 * them once.
 */
package org.caltavio.android.inject.modules;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import dagger.Module;
import dagger.Provides;

import org.caltavio.android.inject.qualifiers.ActivityContext;
import org.caltavio.android.inject.qualifiers.ChildFragmentManager;
import org.caltavio.android.inject.scopes.PerFragment;
import org.caltavio.android.ui.base.navigator.FragmentNavigator;

@Module
public class FragmentModule {
    private Fragment mFragment;

    public FragmentModule(Fragment fragment) {
        this.mFragment = fragment;
    }

    @Provides
    @PerFragment
    @ActivityContext
    Context provideActivityContext() {
        // getActivity returns null while the fragment is not attached, and the provision check
        // then throws, so injection has to happen while the fragment is attached.
        return mFragment.getActivity();
    }

    @Provides
    @PerFragment
    FragmentManager provideDefaultFragmentManager() {
        return mFragment.getFragmentManager();
    }

    @Provides
    @PerFragment
    @ChildFragmentManager
    FragmentManager provideChildFragmentManager() {
        // The @ChildFragmentManager qualifier separates this manager, which hosts fragments nested
        // inside mFragment, from the unqualified one above that holds mFragment itself.
        return mFragment.getChildFragmentManager();
    }

    @PerFragment
    @Provides
    FragmentNavigator provideNavigator(){
        return new FragmentNavigator(mFragment);
    }
}
