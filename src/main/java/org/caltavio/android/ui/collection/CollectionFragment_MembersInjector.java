/*
 * Dagger members injector for CollectionFragment. It sets the base fragment's view model, fetched
 * now, and its navigator provider, which is resolved only when navigating. It then fetches the
 * pager adapter and stores it in the fragment. The fragment runs this injection in onCreateView,
 * so the adapter is in place before onViewCreated attaches it to the pager.
 */
package org.caltavio.android.ui.collection;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.caltavio.android.ui.base.BaseFragment_MembersInjector;
import org.caltavio.android.ui.base.navigator.FragmentNavigator;

public final class CollectionFragment_MembersInjector implements MembersInjector<CollectionFragment> {
  private final Provider<CollectionMvvm.ViewModel> viewModelProvider;

  private final Provider<FragmentNavigator> navigatorProvider;

  private final Provider<CollectionPagerAdapter> mAdapterProvider;

  public CollectionFragment_MembersInjector(
      Provider<CollectionMvvm.ViewModel> viewModelProvider,
      Provider<FragmentNavigator> navigatorProvider,
      Provider<CollectionPagerAdapter> mAdapterProvider) {
    this.viewModelProvider = viewModelProvider;
    this.navigatorProvider = navigatorProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<CollectionFragment> create(
      Provider<CollectionMvvm.ViewModel> viewModelProvider,
      Provider<FragmentNavigator> navigatorProvider,
      Provider<CollectionPagerAdapter> mAdapterProvider) {
    return new CollectionFragment_MembersInjector(viewModelProvider, navigatorProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(CollectionFragment instance) {
    BaseFragment_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    BaseFragment_MembersInjector.injectNavigator(instance, navigatorProvider);
    // The adapter is fetched once per injection, and the fragment keeps that instance rather than
    // a provider.
    injectMAdapter(instance, mAdapterProvider.get());
  }

  /**
   * This is static so other generated code can set the field directly. It writes a package-private
   * field, which only works because the injector shares the fragment's package.
   */
  public static void injectMAdapter(CollectionFragment instance,
      CollectionPagerAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
