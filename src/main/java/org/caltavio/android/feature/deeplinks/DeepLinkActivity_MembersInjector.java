/*
 * Fills a DeepLinkActivity's users navigator, folder navigator and view model factory from three
 * providers. injectMembers calls get() on each provider once per injection, in that fixed order,
 * and hands each value to a static helper that assigns the field directly. The helpers are public,
 * so a single field can also be set without the others.
 */
package org.caltavio.android.feature.deeplinks;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.caltavio.android.common.bridge.FolderNavigator;
import org.caltavio.android.common.bridge.UsersNavigator;
import org.caltavio.android.common.vm.ViewModelFactory;

public final class DeepLinkActivity_MembersInjector implements MembersInjector<DeepLinkActivity> {
  private final Provider<UsersNavigator> usersNavigatorProvider;

  private final Provider<FolderNavigator> folderNavigatorProvider;

  private final Provider<ViewModelFactory<DeepLinkViewModel>> viewModelFactoryProvider;

  public DeepLinkActivity_MembersInjector(Provider<UsersNavigator> usersNavigatorProvider,
      Provider<FolderNavigator> folderNavigatorProvider,
      Provider<ViewModelFactory<DeepLinkViewModel>> viewModelFactoryProvider) {
    this.usersNavigatorProvider = usersNavigatorProvider;
    this.folderNavigatorProvider = folderNavigatorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<DeepLinkActivity> create(
      Provider<UsersNavigator> usersNavigatorProvider,
      Provider<FolderNavigator> folderNavigatorProvider,
      Provider<ViewModelFactory<DeepLinkViewModel>> viewModelFactoryProvider) {
    // Gives the same result as the constructor and is the static entry point for building this
    // injector.
    return new DeepLinkActivity_MembersInjector(usersNavigatorProvider, folderNavigatorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(DeepLinkActivity instance) {
    // Whether two activities share the same navigator depends only on what each provider returns
    // from get().
    injectUsersNavigator(instance, usersNavigatorProvider.get());
    injectFolderNavigator(instance, folderNavigatorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectUsersNavigator(DeepLinkActivity instance,
      UsersNavigator usersNavigator) {
    // Direct assignment requires the target field to be non-private and visible from this package.
    instance.usersNavigator = usersNavigator;
  }

  public static void injectFolderNavigator(DeepLinkActivity instance,
      FolderNavigator folderNavigator) {
    instance.folderNavigator = folderNavigator;
  }

  public static void injectViewModelFactory(DeepLinkActivity instance,
      ViewModelFactory<DeepLinkViewModel> viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
