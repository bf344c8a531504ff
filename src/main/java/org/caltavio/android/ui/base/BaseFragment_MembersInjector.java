/*
 * Fills the two injected fields of a BaseFragment for Dagger. injectMembers takes one view model
 * from its provider at injection time but stores the FragmentNavigator provider itself, so each
 * navigator.get() asks that provider again. The static inject methods set one field each and need
 * no injector instance.
 */
package org.caltavio.android.ui.base;

import androidx.databinding.ViewDataBinding;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.caltavio.android.ui.base.navigator.FragmentNavigator;
import org.caltavio.android.ui.base.viewmodel.MvvmViewModel;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class BaseFragment_MembersInjector<B extends ViewDataBinding, V extends MvvmViewModel> implements MembersInjector<BaseFragment<B, V>> {
  private final Provider<V> viewModelProvider;

  private final Provider<FragmentNavigator> navigatorProvider;

  public BaseFragment_MembersInjector(Provider<V> viewModelProvider,
      Provider<FragmentNavigator> navigatorProvider) {
    this.viewModelProvider = viewModelProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public static <B extends ViewDataBinding, V extends MvvmViewModel> MembersInjector<BaseFragment<B, V>> create(
      Provider<V> viewModelProvider, Provider<FragmentNavigator> navigatorProvider) {
    return new BaseFragment_MembersInjector<B, V>(viewModelProvider, navigatorProvider);
  }

  @Override
  public void injectMembers(BaseFragment<B, V> instance) {
    // BaseFragment.onDestroyView sets viewModel to null, so a fragment whose view is created again
    // needs this injection again before its next setAndBindContentView.
    injectViewModel(instance, viewModelProvider.get());
    injectNavigator(instance, navigatorProvider);
  }

  public static <B extends ViewDataBinding, V extends MvvmViewModel> void injectViewModel(
      BaseFragment<B, V> instance, V viewModel) {
    instance.viewModel = viewModel;
  }

  public static <B extends ViewDataBinding, V extends MvvmViewModel> void injectNavigator(
      BaseFragment<B, V> instance, Provider<FragmentNavigator> navigator) {
    instance.navigator = navigator;
  }
}
