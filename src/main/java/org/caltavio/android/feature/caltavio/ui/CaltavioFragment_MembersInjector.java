/*
 * Fills two fields of CaltavioFragment, the folder navigator and the view model factory, from
 * providers. injectMembers fetches one value from each provider and writes it through the static
 * inject methods. Those methods assign the fields directly, so the fields must be visible from
 * this package, and they are set only after the fragment already exists.
 */
package org.caltavio.android.feature.caltavio.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.caltavio.android.common.bridge.FolderNavigator;
import org.caltavio.android.common.vm.ViewModelFactory;

public final class CaltavioFragment_MembersInjector implements MembersInjector<CaltavioFragment> {
  private final Provider<FolderNavigator> folderNavigatorProvider;

  private final Provider<ViewModelFactory<CaltavioViewModel>> viewModelFactoryProvider;

  public CaltavioFragment_MembersInjector(Provider<FolderNavigator> folderNavigatorProvider,
      Provider<ViewModelFactory<CaltavioViewModel>> viewModelFactoryProvider) {
    this.folderNavigatorProvider = folderNavigatorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CaltavioFragment> create(
      Provider<FolderNavigator> folderNavigatorProvider,
      Provider<ViewModelFactory<CaltavioViewModel>> viewModelFactoryProvider) {
    return new CaltavioFragment_MembersInjector(folderNavigatorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CaltavioFragment instance) {
    // The navigator is assigned before the view model factory. Each injectMembers call overwrites
    // both fields with fresh provider results.
    injectFolderNavigator(instance, folderNavigatorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectFolderNavigator(CaltavioFragment instance,
      FolderNavigator folderNavigator) {
    instance.folderNavigator = folderNavigator;
  }

  public static void injectViewModelFactory(CaltavioFragment instance,
      ViewModelFactory<CaltavioViewModel> viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
