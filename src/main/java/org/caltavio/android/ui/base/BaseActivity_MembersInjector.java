/*
 * Fills the two injected fields of a BaseActivity for Dagger. injectMembers takes one view model
 * from its provider at injection time but stores the Navigator provider itself, so each
 * navigator.get() in the activity asks that provider again. The static inject methods set one
 * field each and need no injector instance.
 */
package org.caltavio.android.ui.base;

import androidx.databinding.ViewDataBinding;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.caltavio.android.ui.base.navigator.Navigator;
import org.caltavio.android.ui.base.viewmodel.MvvmViewModel;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class BaseActivity_MembersInjector<B extends ViewDataBinding, V extends MvvmViewModel> implements MembersInjector<BaseActivity<B, V>> {
  private final Provider<V> viewModelProvider;

  private final Provider<Navigator> navigatorProvider;

  public BaseActivity_MembersInjector(Provider<V> viewModelProvider,
      Provider<Navigator> navigatorProvider) {
    this.viewModelProvider = viewModelProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public static <B extends ViewDataBinding, V extends MvvmViewModel> MembersInjector<BaseActivity<B, V>> create(
      Provider<V> viewModelProvider, Provider<Navigator> navigatorProvider) {
    return new BaseActivity_MembersInjector<B, V>(viewModelProvider, navigatorProvider);
  }

  @Override
  public void injectMembers(BaseActivity<B, V> instance) {
    // The view model must be set before setAndBindContentView runs, since that method throws when
    // it is null.
    injectViewModel(instance, viewModelProvider.get());
    injectNavigator(instance, navigatorProvider);
  }

  public static <B extends ViewDataBinding, V extends MvvmViewModel> void injectViewModel(
      BaseActivity<B, V> instance, V viewModel) {
    instance.viewModel = viewModel;
  }

  public static <B extends ViewDataBinding, V extends MvvmViewModel> void injectNavigator(
      BaseActivity<B, V> instance, Provider<Navigator> navigator) {
    instance.navigator = navigator;
  }
}
