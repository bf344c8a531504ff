/*
 * Dagger members injector for ChatListItemViewHolder. It first fills the fields declared in
 * BaseViewHolder: a view model fetched now, plus navigator and analytics providers that are
 * resolved later. It then sets the holder's own navigator provider. Base fields are filled before
 * the subclass field. The holder declares its own mNavigator, so two Navigator providers are kept
 * and each is written to its own field.
 */
package org.caltavio.android.ui.chats.recyclerview;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.eltador.android.common.analytics.api.Analytics;
import org.caltavio.android.ui.base.BaseViewHolder_MembersInjector;
import org.caltavio.android.ui.base.navigator.Navigator;

public final class ChatListItemViewHolder_MembersInjector implements MembersInjector<ChatListItemViewHolder> {
  private final Provider<ChatListItemMvvm.ViewModel> viewModelProvider;

  private final Provider<Navigator> mNavigatorProvider;

  private final Provider<Analytics> mAnalyticsProvider;

  /**
   * The second Navigator provider feeds the holder's own mNavigator field, while
   * mNavigatorProvider goes to the base class field.
   */
  private final Provider<Navigator> mNavigatorProvider2;

  public ChatListItemViewHolder_MembersInjector(
      Provider<ChatListItemMvvm.ViewModel> viewModelProvider,
      Provider<Navigator> mNavigatorProvider, Provider<Analytics> mAnalyticsProvider,
      Provider<Navigator> mNavigatorProvider2) {
    this.viewModelProvider = viewModelProvider;
    this.mNavigatorProvider = mNavigatorProvider;
    this.mAnalyticsProvider = mAnalyticsProvider;
    this.mNavigatorProvider2 = mNavigatorProvider2;
  }

  public static MembersInjector<ChatListItemViewHolder> create(
      Provider<ChatListItemMvvm.ViewModel> viewModelProvider,
      Provider<Navigator> mNavigatorProvider, Provider<Analytics> mAnalyticsProvider,
      Provider<Navigator> mNavigatorProvider2) {
    return new ChatListItemViewHolder_MembersInjector(viewModelProvider, mNavigatorProvider, mAnalyticsProvider, mNavigatorProvider2);
  }

  @Override
  public void injectMembers(ChatListItemViewHolder instance) {
    // The provider's get is called once per injection, so each holder receives whatever view model
    // instance the provider yields for that call.
    BaseViewHolder_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    BaseViewHolder_MembersInjector.injectMNavigator(instance, mNavigatorProvider);
    BaseViewHolder_MembersInjector.injectMAnalyticsProvider(instance, mAnalyticsProvider);
    // The subclass field is written last, after all base class fields have been set.
    injectMNavigator(instance, mNavigatorProvider2);
  }

  /**
   * This is static so other generated code can set the field directly. It writes a package-private
   * field, which only works because the injector lives in the holder's package.
   */
  public static void injectMNavigator(ChatListItemViewHolder instance,
      Provider<Navigator> mNavigator) {
    instance.mNavigator = mNavigator;
  }
}
