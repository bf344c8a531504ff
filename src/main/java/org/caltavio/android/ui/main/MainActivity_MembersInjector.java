/*
 * Fills MainActivity's injected members from three providers. The view model and the pager adapter
 * are resolved once per injection. The navigator's Provider itself is handed over, so the activity
 * calls get() each time it navigates. Base-class members go through BaseActivity's injector
 * helpers, while the adapter field is written directly.
 */
package org.caltavio.android.ui.main;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.caltavio.android.ui.base.BaseActivity_MembersInjector;
import org.caltavio.android.ui.base.navigator.Navigator;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
    private final Provider<MainMvvm.ViewModel> viewModelProvider;

    private final Provider<Navigator> navigatorProvider;

    private final Provider<MainPagerAdapter> mMainPagerAdapterProvider;

    public MainActivity_MembersInjector(
            Provider<MainMvvm.ViewModel> viewModelProvider,
            Provider<Navigator> navigatorProvider,
            Provider<MainPagerAdapter> mMainPagerAdapterProvider) {
        this.viewModelProvider = viewModelProvider;
        this.navigatorProvider = navigatorProvider;
        this.mMainPagerAdapterProvider = mMainPagerAdapterProvider;
    }

    public static MembersInjector<MainActivity> create(
            Provider<MainMvvm.ViewModel> viewModelProvider,
            Provider<Navigator> navigatorProvider,
            Provider<MainPagerAdapter> mMainPagerAdapterProvider) {
        return new MainActivity_MembersInjector(
                viewModelProvider, navigatorProvider, mMainPagerAdapterProvider);
    }

    @Override
    public void injectMembers(MainActivity instance) {
        BaseActivity_MembersInjector.injectViewModel(instance, viewModelProvider.get());
        // Passes the Provider rather than a resolved instance.
        BaseActivity_MembersInjector.injectNavigator(instance, navigatorProvider);
        injectMMainPagerAdapter(instance, mMainPagerAdapterProvider.get());
    }

    public static void injectMMainPagerAdapter(
            MainActivity instance, MainPagerAdapter mMainPagerAdapter) {
        // The direct write works because mMainPagerAdapter is package-private and in this same
        // package.
        instance.mMainPagerAdapter = mMainPagerAdapter;
    }
}
