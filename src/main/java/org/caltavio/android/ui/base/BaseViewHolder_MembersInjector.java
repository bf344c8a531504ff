/*
 * Dagger members injector for BaseViewHolder that holds one provider for each injected field and
 * writes them into a holder in injectMembers. The view model is taken from its provider at
 * injection time, so each injection gets whatever instance that provider yields. The navigator and
 * analytics fields receive the providers themselves, which are resolved only when the holder calls
 * get. Each static inject method sets one field and can be called directly.
 */
package org.caltavio.android.ui.base;

import androidx.databinding.ViewDataBinding;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.eltador.android.common.analytics.api.Analytics;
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
public final class BaseViewHolder_MembersInjector<B extends ViewDataBinding, V extends MvvmViewModel> implements MembersInjector<BaseViewHolder<B, V>> {
  private final Provider<V> viewModelProvider;

  private final Provider<Navigator> mNavigatorProvider;

  private final Provider<Analytics> mAnalyticsProvider;

  public BaseViewHolder_MembersInjector(Provider<V> viewModelProvider,
      Provider<Navigator> mNavigatorProvider, Provider<Analytics> mAnalyticsProvider) {
    this.viewModelProvider = viewModelProvider;
    this.mNavigatorProvider = mNavigatorProvider;
    this.mAnalyticsProvider = mAnalyticsProvider;
  }

  // Only wraps the three providers; nothing is resolved until injectMembers runs.
  public static <B extends ViewDataBinding, V extends MvvmViewModel> MembersInjector<BaseViewHolder<B, V>> create(
      Provider<V> viewModelProvider, Provider<Navigator> mNavigatorProvider,
      Provider<Analytics> mAnalyticsProvider) {
    return new BaseViewHolder_MembersInjector<B, V>(viewModelProvider, mNavigatorProvider, mAnalyticsProvider);
  }

  @Override
  public void injectMembers(BaseViewHolder<B, V> instance) {
    // Only the view model's provider is called here; the other two fields are handed their
    // providers unresolved.
    injectViewModel(instance, viewModelProvider.get());
    injectMNavigator(instance, mNavigatorProvider);
    injectMAnalyticsProvider(instance, mAnalyticsProvider);
  }

  public static <B extends ViewDataBinding, V extends MvvmViewModel> void injectViewModel(
      BaseViewHolder<B, V> instance, V viewModel) {
    instance.viewModel = viewModel;
  }

  public static <B extends ViewDataBinding, V extends MvvmViewModel> void injectMNavigator(
      BaseViewHolder<B, V> instance, Provider<Navigator> mNavigator) {
    instance.mNavigator = mNavigator;
  }

  public static <B extends ViewDataBinding, V extends MvvmViewModel> void injectMAnalyticsProvider(
      BaseViewHolder<B, V> instance, Provider<Analytics> mAnalyticsProvider) {
    instance.mAnalyticsProvider = mAnalyticsProvider;
  }
}
