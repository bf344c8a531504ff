/*
 * Builds the object graph that fills the fields of six view-holder types. A Builder requires a
 * ViewHolderModule and an AppComponent before build() creates ViewHolderComponentImpl, which wires
 * providers in initialize. Item view models and the navigator are wrapped in DoubleCheck and so
 * are built once per component. Analytics, app context and resources are re-read from the
 * AppComponent on each get(). Every inject overload sets the base view-holder view model,
 * navigator provider and analytics provider, and ChatListItemViewHolder also gets its own
 * navigator field.
 */
package org.caltavio.android.inject.components;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.eltador.android.common.analytics.api.Analytics;
import org.caltavio.android.inject.modules.ViewHolderModule;
import org.caltavio.android.inject.modules.ViewHolderModule_ProvideNavigatorFactory;
import org.caltavio.android.ui.base.BaseViewHolder_MembersInjector;
import org.caltavio.android.ui.base.navigator.Navigator;
import org.caltavio.android.ui.chats.recyclerview.ChatListItemViewHolder;
import org.caltavio.android.ui.chats.recyclerview.ChatListItemViewHolder_MembersInjector;
import org.caltavio.android.ui.chats.recyclerview.ChatListItemViewModel;
import org.caltavio.android.ui.chats.recyclerview.ChatListItemViewModel_Factory;
import org.caltavio.android.ui.collection.recyclerview.GridItemViewHolder;
import org.caltavio.android.ui.collection.recyclerview.GridItemViewModel;
import org.caltavio.android.ui.collection.recyclerview.GridItemViewModel_Factory;
import org.caltavio.android.ui.collection.recyclerview.HeaderItemViewHolder;
import org.caltavio.android.ui.collection.recyclerview.HeaderItemViewModel;
import org.caltavio.android.ui.collection.recyclerview.HeaderItemViewModel_Factory;
import org.caltavio.android.ui.collection.recyclerview.ListItemViewHolder;
import org.caltavio.android.ui.collection.recyclerview.ListItemViewModel;
import org.caltavio.android.ui.collection.recyclerview.ListItemViewModel_Factory;
import org.caltavio.android.ui.contacts.recyclerview.ContactHeaderItemViewHolder;
import org.caltavio.android.ui.contacts.recyclerview.ContactHeaderItemViewModel;
import org.caltavio.android.ui.contacts.recyclerview.ContactHeaderItemViewModel_Factory;
import org.caltavio.android.ui.contacts.recyclerview.ContactListItemViewHolder;
import org.caltavio.android.ui.contacts.recyclerview.ContactListItemViewModel;
import org.caltavio.android.ui.contacts.recyclerview.ContactListItemViewModel_Factory;

/**
 * Only holds the static entry point; the private constructor means instances come solely from
 * builder().build().
 */
public final class DaggerViewHolderComponent {
  private DaggerViewHolderComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ViewHolderModule viewHolderModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Throws NullPointerException on null at once, so build() can only find the module missing if
     * this setter was never called.
     */
    public Builder viewHolderModule(ViewHolderModule viewHolderModule) {
      this.viewHolderModule = Preconditions.checkNotNull(viewHolderModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Throws IllegalStateException naming whichever required input was never set, checking the
     * module before the AppComponent.
     */
    public ViewHolderComponent build() {
      Preconditions.checkBuilderRequirement(viewHolderModule, ViewHolderModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new ViewHolderComponentImpl(viewHolderModule, appComponent);
    }
  }

  /**
   * Keeps no AppComponent field; everything from the AppComponent is reached through the nested
   * providers created in initialize.
   */
  private static final class ViewHolderComponentImpl implements ViewHolderComponent {
    private final ViewHolderComponentImpl viewHolderComponentImpl = this;

    /**
     * Memoized per component: all chat list item holders injected through one component share a
     * single ChatListItemViewModel rather than getting one per holder.
     */
    private Provider<ChatListItemViewModel> chatListItemViewModelProvider;

    private Provider<Navigator> provideNavigatorProvider;

    /**
     * Plain provider: each get() calls analytics() on the AppComponent again.
     */
    private Provider<Analytics> analyticsProvider;

    private Provider<HeaderItemViewModel> headerItemViewModelProvider;

    private Provider<Context> appContextProvider;

    private Provider<Resources> resourcesProvider;

    private Provider<ListItemViewModel> listItemViewModelProvider;

    private Provider<GridItemViewModel> gridItemViewModelProvider;

    private Provider<ContactHeaderItemViewModel> contactHeaderItemViewModelProvider;

    private Provider<ContactListItemViewModel> contactListItemViewModelProvider;

    private ViewHolderComponentImpl(ViewHolderModule viewHolderModuleParam,
        AppComponent appComponentParam) {
      initialize(viewHolderModuleParam, appComponentParam);
    }

    /**
     * appContextProvider and resourcesProvider are assigned before the list, grid and contact item
     * factories that take them; moving them lower would pass null providers to those factories.
     */
    private void initialize(final ViewHolderModule viewHolderModuleParam,
        final AppComponent appComponentParam) {
      this.chatListItemViewModelProvider = DoubleCheck.provider(ChatListItemViewModel_Factory.create());
      this.provideNavigatorProvider = DoubleCheck.provider(ViewHolderModule_ProvideNavigatorFactory.create(viewHolderModuleParam));
      this.analyticsProvider = new AnalyticsProvider(appComponentParam);
      this.headerItemViewModelProvider = DoubleCheck.provider(HeaderItemViewModel_Factory.create());
      this.appContextProvider = new AppContextProvider(appComponentParam);
      this.resourcesProvider = new ResourcesProvider(appComponentParam);
      // The list and grid item view models take the same two providers but have separate
      // DoubleCheck wrappers, so they are two distinct objects.
      this.listItemViewModelProvider = DoubleCheck.provider(ListItemViewModel_Factory.create(appContextProvider, resourcesProvider));
      this.gridItemViewModelProvider = DoubleCheck.provider(GridItemViewModel_Factory.create(appContextProvider, resourcesProvider));
      this.contactHeaderItemViewModelProvider = DoubleCheck.provider(ContactHeaderItemViewModel_Factory.create());
      this.contactListItemViewModelProvider = DoubleCheck.provider(ContactListItemViewModel_Factory.create(resourcesProvider));
    }

    @Override
    public void inject(ChatListItemViewHolder chatListItemViewHolder) {
      injectChatListItemViewHolder(chatListItemViewHolder);
    }

    @Override
    public void inject(HeaderItemViewHolder headerItemViewHolder) {
      injectHeaderItemViewHolder(headerItemViewHolder);
    }

    @Override
    public void inject(ListItemViewHolder listItemViewHolder) {
      injectListItemViewHolder(listItemViewHolder);
    }

    @Override
    public void inject(GridItemViewHolder gridItemViewHolder) {
      injectGridItemViewHolder(gridItemViewHolder);
    }

    @Override
    public void inject(ContactHeaderItemViewHolder contactHeaderItemViewHolder) {
      injectContactHeaderItemViewHolder(contactHeaderItemViewHolder);
    }

    @Override
    public void inject(ContactListItemViewHolder contactListItemViewHolder) {
      injectContactListItemViewHolder(contactListItemViewHolder);
    }

    private ChatListItemViewHolder injectChatListItemViewHolder(
        ChatListItemViewHolder instance) {
      // get() builds the view model on first use, so only the first holder injected pays for its
      // construction.
      BaseViewHolder_MembersInjector.injectViewModel(instance, chatListItemViewModelProvider.get());
      // The navigator provider is passed rather than a Navigator, so injection does not build it;
      // the module's navigator is made on the first get() and reused.
      BaseViewHolder_MembersInjector.injectMNavigator(instance, provideNavigatorProvider);
      // Stores the analytics provider, not a value, so any get() the holder makes asks the
      // AppComponent again, and a null result surfaces at that call rather than during injection.
      BaseViewHolder_MembersInjector.injectMAnalyticsProvider(instance, analyticsProvider);
      // Also writes the subclass's own navigator field from the same memoized provider, so the
      // base field and this field both resolve to one Navigator.
      ChatListItemViewHolder_MembersInjector.injectMNavigator(instance, provideNavigatorProvider);
      return instance;
    }

    private HeaderItemViewHolder injectHeaderItemViewHolder(HeaderItemViewHolder instance) {
      BaseViewHolder_MembersInjector.injectViewModel(instance, headerItemViewModelProvider.get());
      BaseViewHolder_MembersInjector.injectMNavigator(instance, provideNavigatorProvider);
      BaseViewHolder_MembersInjector.injectMAnalyticsProvider(instance, analyticsProvider);
      return instance;
    }

    private ListItemViewHolder injectListItemViewHolder(ListItemViewHolder instance) {
      BaseViewHolder_MembersInjector.injectViewModel(instance, listItemViewModelProvider.get());
      BaseViewHolder_MembersInjector.injectMNavigator(instance, provideNavigatorProvider);
      BaseViewHolder_MembersInjector.injectMAnalyticsProvider(instance, analyticsProvider);
      return instance;
    }

    private GridItemViewHolder injectGridItemViewHolder(GridItemViewHolder instance) {
      BaseViewHolder_MembersInjector.injectViewModel(instance, gridItemViewModelProvider.get());
      BaseViewHolder_MembersInjector.injectMNavigator(instance, provideNavigatorProvider);
      BaseViewHolder_MembersInjector.injectMAnalyticsProvider(instance, analyticsProvider);
      return instance;
    }

    private ContactHeaderItemViewHolder injectContactHeaderItemViewHolder(
        ContactHeaderItemViewHolder instance) {
      // The contact header view model takes no dependencies, yet is still memoized, so header
      // holders in one component share it.
      BaseViewHolder_MembersInjector.injectViewModel(instance, contactHeaderItemViewModelProvider.get());
      BaseViewHolder_MembersInjector.injectMNavigator(instance, provideNavigatorProvider);
      BaseViewHolder_MembersInjector.injectMAnalyticsProvider(instance, analyticsProvider);
      return instance;
    }

    private ContactListItemViewHolder injectContactListItemViewHolder(
        ContactListItemViewHolder instance) {
      // The contact item view model depends only on resources, which is looked up through
      // resourcesProvider when the factory needs it.
      BaseViewHolder_MembersInjector.injectViewModel(instance, contactListItemViewModelProvider.get());
      BaseViewHolder_MembersInjector.injectMNavigator(instance, provideNavigatorProvider);
      BaseViewHolder_MembersInjector.injectMAnalyticsProvider(instance, analyticsProvider);
      return instance;
    }

    /**
     * Wraps analytics() as a Provider with no caching; checkNotNullFromComponent throws
     * NullPointerException if the accessor returns null.
     */
    private static final class AnalyticsProvider implements Provider<Analytics> {
      private final AppComponent appComponent;

      AnalyticsProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public Analytics get() {
        return Preconditions.checkNotNullFromComponent(appComponent.analytics());
      }
    }

    /**
     * Feeds the list and grid item view model factories; each get() calls appContext() anew.
     */
    private static final class AppContextProvider implements Provider<Context> {
      private final AppComponent appComponent;

      AppContextProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(appComponent.appContext());
      }
    }

    /**
     * Feeds the list, grid and contact item view model factories; each get() calls resources()
     * anew.
     */
    private static final class ResourcesProvider implements Provider<Resources> {
      private final AppComponent appComponent;

      ResourcesProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public Resources get() {
        return Preconditions.checkNotNullFromComponent(appComponent.resources());
      }
    }
  }
}
