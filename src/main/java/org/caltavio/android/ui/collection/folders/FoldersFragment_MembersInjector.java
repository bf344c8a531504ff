/*
 * Dagger members injector that fills FoldersFragment's injectable fields from the providers given
 * at construction. injectMembers sets the view model and navigator through BaseFragment's
 * injector, then sets the adapter and analytics fields here, drawing one value from each of the
 * other three providers per call.
 */
package org.caltavio.android.ui.collection.folders;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.eltador.android.common.analytics.api.Analytics;
import org.caltavio.android.ui.base.BaseFragment_MembersInjector;
import org.caltavio.android.ui.base.navigator.FragmentNavigator;
import org.caltavio.android.ui.collection.recyclerview.CollectionAdapter;

public final class FoldersFragment_MembersInjector implements MembersInjector<FoldersFragment> {
  private final Provider<FoldersMvvm.ViewModel> viewModelProvider;

  private final Provider<FragmentNavigator> navigatorProvider;

  private final Provider<CollectionAdapter> mAdapterProvider;

  private final Provider<Analytics> mAnalyticsProvider;

  public FoldersFragment_MembersInjector(
      Provider<FoldersMvvm.ViewModel> viewModelProvider,
      Provider<FragmentNavigator> navigatorProvider,
      Provider<CollectionAdapter> mAdapterProvider,
      Provider<Analytics> mAnalyticsProvider) {
    this.viewModelProvider = viewModelProvider;
    this.navigatorProvider = navigatorProvider;
    this.mAdapterProvider = mAdapterProvider;
    this.mAnalyticsProvider = mAnalyticsProvider;
  }

  /**
   * Static factory used by generated components; it is equivalent to calling the constructor.
   */
  public static MembersInjector<FoldersFragment> create(
      Provider<FoldersMvvm.ViewModel> viewModelProvider,
      Provider<FragmentNavigator> navigatorProvider,
      Provider<CollectionAdapter> mAdapterProvider,
      Provider<Analytics> mAnalyticsProvider) {
    return new FoldersFragment_MembersInjector(viewModelProvider, navigatorProvider, mAdapterProvider, mAnalyticsProvider);
  }

  @Override
  public void injectMembers(FoldersFragment instance) {
    BaseFragment_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    // The navigator receives its provider rather than a value, unlike the other three fields,
    // which are resolved immediately.
    BaseFragment_MembersInjector.injectNavigator(instance, navigatorProvider);
    injectMAdapter(instance, mAdapterProvider.get());
    injectMAnalytics(instance, mAnalyticsProvider.get());
  }

  /**
   * Assigns the field directly, which works because mAdapter and mAnalytics are package-private
   * and this class shares their package.
   */
  public static void injectMAdapter(FoldersFragment instance, CollectionAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }

  public static void injectMAnalytics(FoldersFragment instance, Analytics mAnalytics) {
    instance.mAnalytics = mAnalytics;
  }
}
