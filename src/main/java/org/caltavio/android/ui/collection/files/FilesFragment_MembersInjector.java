/*
 * Fills the fields of a FilesFragment from Dagger providers. injectMembers sets the BaseFragment
 * view model and navigator through BaseFragment_MembersInjector, then the adapter and analytics
 * through the static helpers. Each provider is held from construction and only read when
 * injectMembers runs.
 */
package org.caltavio.android.ui.collection.files;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.eltador.android.common.analytics.api.Analytics;
import org.caltavio.android.ui.base.BaseFragment_MembersInjector;
import org.caltavio.android.ui.base.navigator.FragmentNavigator;
import org.caltavio.android.ui.collection.recyclerview.CollectionAdapter;

public final class FilesFragment_MembersInjector implements MembersInjector<FilesFragment> {
  private final Provider<FilesMvvm.ViewModel> viewModelProvider;

  private final Provider<FragmentNavigator> navigatorProvider;

  private final Provider<CollectionAdapter> mAdapterProvider;

  private final Provider<Analytics> mAnalyticsProvider;

  public FilesFragment_MembersInjector(Provider<FilesMvvm.ViewModel> viewModelProvider,
      Provider<FragmentNavigator> navigatorProvider, Provider<CollectionAdapter> mAdapterProvider,
      Provider<Analytics> mAnalyticsProvider) {
    this.viewModelProvider = viewModelProvider;
    this.navigatorProvider = navigatorProvider;
    this.mAdapterProvider = mAdapterProvider;
    this.mAnalyticsProvider = mAnalyticsProvider;
  }

  public static MembersInjector<FilesFragment> create(
      Provider<FilesMvvm.ViewModel> viewModelProvider,
      Provider<FragmentNavigator> navigatorProvider, Provider<CollectionAdapter> mAdapterProvider,
      Provider<Analytics> mAnalyticsProvider) {
    return new FilesFragment_MembersInjector(viewModelProvider, navigatorProvider, mAdapterProvider, mAnalyticsProvider);
  }

  @Override
  public void injectMembers(FilesFragment instance) {
    // The view model and the adapter are taken from their providers on each injection, while the
    // navigator receives the provider itself.
    BaseFragment_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    BaseFragment_MembersInjector.injectNavigator(instance, navigatorProvider);
    injectMAdapter(instance, mAdapterProvider.get());
    injectMAnalytics(instance, mAnalyticsProvider.get());
  }

  public static void injectMAdapter(FilesFragment instance, CollectionAdapter mAdapter) {
    // Assigns the package-private field directly, so mAdapter and mAnalytics in FilesFragment must
    // stay visible to this package.
    instance.mAdapter = mAdapter;
  }

  public static void injectMAnalytics(FilesFragment instance, Analytics mAnalytics) {
    instance.mAnalytics = mAnalytics;
  }
}
