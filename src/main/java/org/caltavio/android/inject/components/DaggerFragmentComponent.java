/*
 * Builds the object graph that fills the fields of six fragment types. A Builder takes a
 * FragmentModule and an AppComponent and will not build without both; it then hands them to
 * FragmentComponentImpl, whose initialize wires one provider per dependency. Values owned by the
 * AppComponent are reached through small nested Provider classes that call its accessor on every
 * get(). View models, adapters, the navigator and the child FragmentManager are wrapped in
 * DoubleCheck, so each is created once per component instance. Each inject overload delegates to a
 * private method that sets the base-fragment view model and navigator first, then the fragment's
 * own fields.
 */
package org.caltavio.android.inject.components;

import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.FragmentManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.caltavio.android.components.data.CommunityManager;
import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.components.data.ContentElementContext;
import org.caltavio.android.components.data.ContentElementDAO;
import org.caltavio.android.components.data.ConversationDAO;
import org.caltavio.android.components.data.FolderDAO;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.inject.modules.FragmentModule;
import org.caltavio.android.inject.modules.FragmentModule_ProvideChildFragmentManagerFactory;
import org.caltavio.android.inject.modules.FragmentModule_ProvideNavigatorFactory;
import org.caltavio.android.ui.base.BaseFragment_MembersInjector;
import org.caltavio.android.ui.base.navigator.FragmentNavigator;
import org.caltavio.android.ui.chats.ChatListFragment;
import org.caltavio.android.ui.chats.ChatListFragment_MembersInjector;
import org.caltavio.android.ui.chats.ChatListViewModel;
import org.caltavio.android.ui.chats.ChatListViewModel_Factory;
import org.caltavio.android.ui.chats.recyclerview.ChatListAdapter;
import org.caltavio.android.ui.chats.recyclerview.ChatListAdapter_Factory;
import org.caltavio.android.ui.collection.CollectionFragment;
import org.caltavio.android.ui.collection.CollectionFragment_MembersInjector;
import org.caltavio.android.ui.collection.CollectionPagerAdapter;
import org.caltavio.android.ui.collection.CollectionPagerAdapter_Factory;
import org.caltavio.android.ui.collection.CollectionViewModel;
import org.caltavio.android.ui.collection.CollectionViewModel_Factory;
import org.caltavio.android.ui.collection.files.FilesFragment;
import org.caltavio.android.ui.collection.files.FilesFragment_MembersInjector;
import org.caltavio.android.ui.collection.files.FilesViewModel;
import org.caltavio.android.ui.collection.files.FilesViewModel_Factory;
import org.caltavio.android.ui.collection.folders.FoldersFragment;
import org.caltavio.android.ui.collection.folders.FoldersFragment_MembersInjector;
import org.caltavio.android.ui.collection.folders.FoldersViewModel;
import org.caltavio.android.ui.collection.folders.FoldersViewModel_Factory;
import org.caltavio.android.ui.collection.recyclerview.CollectionAdapter;
import org.caltavio.android.ui.collection.recyclerview.CollectionAdapter_Factory;
import org.caltavio.android.ui.contacts.ContactListFragment;
import org.caltavio.android.ui.contacts.ContactListFragment_MembersInjector;
import org.caltavio.android.ui.contacts.ContactListViewModel;
import org.caltavio.android.ui.contacts.ContactListViewModel_Factory;
import org.caltavio.android.ui.contacts.recyclerview.ContactsAdapter;
import org.caltavio.android.ui.contacts.recyclerview.ContactsAdapter_Factory;
import org.caltavio.android.ui.placeholder.PlaceholderFragment;
import org.caltavio.android.ui.placeholder.PlaceholderViewModel;
import org.caltavio.android.ui.placeholder.PlaceholderViewModel_Factory;

/**
 * Only holds the static builder entry point; the private constructor means a component is obtained
 * solely through builder().build().
 */
public final class DaggerFragmentComponent {
  private DaggerFragmentComponent() {
  }

  /**
   * Returns a new Builder on every call, so each build() from a fresh builder yields a component
   * with its own set of memoized instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private FragmentModule fragmentModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Rejects null at once with NullPointerException, so the module can only be missing at build()
     * if this setter was never called.
     */
    public Builder fragmentModule(FragmentModule fragmentModule) {
      this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
      return this;
    }

    /**
     * Same fail-fast null check as the module setter; the two setters may be called in either
     * order.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Throws IllegalStateException naming the missing class if either setter was skipped; the
     * module check runs first, so with both missing the module is reported.
     */
    public FragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragmentModule, FragmentModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new FragmentComponentImpl(fragmentModule, appComponent);
    }
  }

  /**
   * Keeps the AppComponent because three inject methods read community manager and analytics
   * straight from it at injection time, besides the providers built in initialize.
   */
  private static final class FragmentComponentImpl implements FragmentComponent {
    private final AppComponent appComponent;

    private final FragmentComponentImpl fragmentComponentImpl = this;

    private Provider<PlaceholderViewModel> placeholderViewModelProvider;

    /**
     * Memoized: every fragment injected through this component receives this same provider, so
     * they all end up with one navigator built from the module.
     */
    private Provider<FragmentNavigator> provideNavigatorProvider;

    private Provider<ConversationDAO> conversationDAOProvider;

    private Provider<ContactsDAO> contactsDAOProvider;

    private Provider<Resources> resourcesProvider;

    private Provider<Context> appContextProvider;

    private Provider<ChatListViewModel> chatListViewModelProvider;

    private Provider<ChatListAdapter> chatListAdapterProvider;

    private Provider<Synchronizer> synchronizerProvider;

    private Provider<ContentElementDAO> contentElementDAOProvider;

    private Provider<CollectionViewModel> collectionViewModelProvider;

    private Provider<FragmentManager> provideChildFragmentManagerProvider;

    private Provider<CollectionPagerAdapter> collectionPagerAdapterProvider;

    private Provider<ContentElementContext> contentElementContextProvider;

    private Provider<FilesViewModel> filesViewModelProvider;

    /**
     * Read by both injectFilesFragment and injectFoldersFragment, so within one component a
     * FilesFragment and a FoldersFragment receive the identical CollectionAdapter instance.
     */
    private Provider<CollectionAdapter> collectionAdapterProvider;

    private Provider<FolderDAO> folderDAOProvider;

    private Provider<FoldersViewModel> foldersViewModelProvider;

    private Provider<CommunityManager> communityManagerProvider;

    private Provider<ContactListViewModel> contactListViewModelProvider;

    private Provider<ContactsAdapter> contactsAdapterProvider;

    /**
     * Stores the AppComponent before initialize runs; the module is not kept as a field and is
     * only passed to the two module factories in initialize.
     */
    private FragmentComponentImpl(FragmentModule fragmentModuleParam, AppComponent appComponentParam) {
      this.appComponent = appComponentParam;
      initialize(fragmentModuleParam, appComponentParam);
    }

    /**
     * Assignment order matters: each create call receives the provider fields' current values, so
     * a dependency's provider must be assigned above every line that passes it. Moving the
     * appContextProvider line below chatListViewModelProvider, for example, would hand a null
     * provider to ChatListViewModel_Factory.
     */
    private void initialize(final FragmentModule fragmentModuleParam,
        final AppComponent appComponentParam) {
      this.placeholderViewModelProvider = DoubleCheck.provider(PlaceholderViewModel_Factory.create());
      this.provideNavigatorProvider = DoubleCheck.provider(FragmentModule_ProvideNavigatorFactory.create(fragmentModuleParam));
      // Not memoized: every get() asks the AppComponent again, so whatever scoping that component
      // applies decides whether the same DAO comes back.
      this.conversationDAOProvider = new ConversationDAOProvider(appComponentParam);
      this.contactsDAOProvider = new ContactsDAOProvider(appComponentParam);
      this.resourcesProvider = new ResourcesProvider(appComponentParam);
      this.appContextProvider = new AppContextProvider(appComponentParam);
      // The factory receives four providers rather than instances; wrapping it in DoubleCheck
      // means it is asked for a view model only once per component, and later requests reuse that
      // object.
      this.chatListViewModelProvider = DoubleCheck.provider(ChatListViewModel_Factory.create(conversationDAOProvider, contactsDAOProvider, resourcesProvider, appContextProvider));
      this.chatListAdapterProvider = DoubleCheck.provider(ChatListAdapter_Factory.create());
      this.synchronizerProvider = new SynchronizerProvider(appComponentParam);
      this.contentElementDAOProvider = new ContentElementDAOProvider(appComponentParam);
      this.collectionViewModelProvider = DoubleCheck.provider(CollectionViewModel_Factory.create(appContextProvider, synchronizerProvider, contentElementDAOProvider, resourcesProvider));
      // The child FragmentManager is obtained from the module once and reused, so the pager
      // adapter built on the next line and any later request see the same manager.
      this.provideChildFragmentManagerProvider = DoubleCheck.provider(FragmentModule_ProvideChildFragmentManagerFactory.create(fragmentModuleParam));
      this.collectionPagerAdapterProvider = DoubleCheck.provider(CollectionPagerAdapter_Factory.create(provideChildFragmentManagerProvider, resourcesProvider));
      this.contentElementContextProvider = new ContentElementContextProvider(appComponentParam);
      this.filesViewModelProvider = DoubleCheck.provider(FilesViewModel_Factory.create(appContextProvider, contentElementContextProvider, contentElementDAOProvider));
      this.collectionAdapterProvider = DoubleCheck.provider(CollectionAdapter_Factory.create());
      this.folderDAOProvider = new FolderDAOProvider(appComponentParam);
      this.foldersViewModelProvider = DoubleCheck.provider(FoldersViewModel_Factory.create(appContextProvider, folderDAOProvider, synchronizerProvider));
      this.communityManagerProvider = new CommunityManagerProvider(appComponentParam);
      this.contactListViewModelProvider = DoubleCheck.provider(ContactListViewModel_Factory.create(appContextProvider, contactsDAOProvider, communityManagerProvider, resourcesProvider));
      this.contactsAdapterProvider = DoubleCheck.provider(ContactsAdapter_Factory.create());
    }

    @Override
    public void inject(PlaceholderFragment placeholderFragment) {
      injectPlaceholderFragment(placeholderFragment);
    }

    @Override
    public void inject(ChatListFragment chatListFragment) {
      injectChatListFragment(chatListFragment);
    }

    @Override
    public void inject(CollectionFragment collectionFragment) {
      injectCollectionFragment(collectionFragment);
    }

    @Override
    public void inject(FilesFragment filesFragment) {
      injectFilesFragment(filesFragment);
    }

    @Override
    public void inject(FoldersFragment foldersFragment) {
      injectFoldersFragment(foldersFragment);
    }

    @Override
    public void inject(ContactListFragment contactListFragment) {
      injectContactListFragment(contactListFragment);
    }

    private PlaceholderFragment injectPlaceholderFragment(PlaceholderFragment instance) {
      // Calling get() here builds the view model on the first injection; later PlaceholderFragment
      // injections through this component receive the same object.
      BaseFragment_MembersInjector.injectViewModel(instance, placeholderViewModelProvider.get());
      // Passes the provider itself, not an instance, so injection does not build the navigator; it
      // is created on the first get() and then shared.
      BaseFragment_MembersInjector.injectNavigator(instance, provideNavigatorProvider);
      return instance;
    }

    private ChatListFragment injectChatListFragment(ChatListFragment instance) {
      BaseFragment_MembersInjector.injectViewModel(instance, chatListViewModelProvider.get());
      BaseFragment_MembersInjector.injectNavigator(instance, provideNavigatorProvider);
      ChatListFragment_MembersInjector.injectMChatListAdapter(instance, chatListAdapterProvider.get());
      // Read directly from the AppComponent at injection time; checkNotNullFromComponent throws
      // NullPointerException if the accessor returns null, so injection fails instead of leaving
      // the field null.
      ChatListFragment_MembersInjector.injectMCommunityManager(instance, Preconditions.checkNotNullFromComponent(appComponent.communityManager()));
      return instance;
    }

    private CollectionFragment injectCollectionFragment(CollectionFragment instance) {
      BaseFragment_MembersInjector.injectViewModel(instance, collectionViewModelProvider.get());
      BaseFragment_MembersInjector.injectNavigator(instance, provideNavigatorProvider);
      // Both the adapter and the child manager it was built with are memoized, so a second
      // CollectionFragment injected through this component gets the same adapter instance.
      CollectionFragment_MembersInjector.injectMAdapter(instance, collectionPagerAdapterProvider.get());
      return instance;
    }

    private FilesFragment injectFilesFragment(FilesFragment instance) {
      BaseFragment_MembersInjector.injectViewModel(instance, filesViewModelProvider.get());
      BaseFragment_MembersInjector.injectNavigator(instance, provideNavigatorProvider);
      FilesFragment_MembersInjector.injectMAdapter(instance, collectionAdapterProvider.get());
      // Unlike the view model, analytics is not cached here; each FilesFragment injection calls
      // analytics() again.
      FilesFragment_MembersInjector.injectMAnalytics(instance, Preconditions.checkNotNullFromComponent(appComponent.analytics()));
      return instance;
    }

    private FoldersFragment injectFoldersFragment(FoldersFragment instance) {
      BaseFragment_MembersInjector.injectViewModel(instance, foldersViewModelProvider.get());
      BaseFragment_MembersInjector.injectNavigator(instance, provideNavigatorProvider);
      FoldersFragment_MembersInjector.injectMAdapter(instance, collectionAdapterProvider.get());
      // Same direct analytics() lookup and null check as FilesFragment, done once per injection.
      FoldersFragment_MembersInjector.injectMAnalytics(instance, Preconditions.checkNotNullFromComponent(appComponent.analytics()));
      return instance;
    }

    private ContactListFragment injectContactListFragment(ContactListFragment instance) {
      BaseFragment_MembersInjector.injectViewModel(instance, contactListViewModelProvider.get());
      BaseFragment_MembersInjector.injectNavigator(instance, provideNavigatorProvider);
      // The contacts adapter is memoized like the others, so repeated ContactListFragment
      // injections share one adapter.
      ContactListFragment_MembersInjector.injectMContactListAdapter(instance, contactsAdapterProvider.get());
      return instance;
    }

    /**
     * Adapts the AppComponent accessor to the Provider interface that the view model factories
     * take. It keeps no cache, so there is one accessor call per get(), and a null result throws
     * at that call. The nested providers below follow the same pattern for their own accessors.
     */
    private static final class ConversationDAOProvider implements Provider<ConversationDAO> {
      private final AppComponent appComponent;

      ConversationDAOProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ConversationDAO get() {
        return Preconditions.checkNotNullFromComponent(appComponent.conversationDAO());
      }
    }

    /**
     * Passed to both the chat list and the contact list view model factories.
     */
    private static final class ContactsDAOProvider implements Provider<ContactsDAO> {
      private final AppComponent appComponent;

      ContactsDAOProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ContactsDAO get() {
        return Preconditions.checkNotNullFromComponent(appComponent.contactsDAO());
      }
    }

    /**
     * Passed to three view model factories and the pager adapter factory; each use triggers a
     * fresh resources() call.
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

    /**
     * Passed to five view model factories: chat list, collection, files, folders and contact list.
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
     * Passed to the collection and folders view model factories.
     */
    private static final class SynchronizerProvider implements Provider<Synchronizer> {
      private final AppComponent appComponent;

      SynchronizerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public Synchronizer get() {
        return Preconditions.checkNotNullFromComponent(appComponent.synchronizer());
      }
    }

    /**
     * Passed to the collection and files view model factories.
     */
    private static final class ContentElementDAOProvider implements Provider<ContentElementDAO> {
      private final AppComponent appComponent;

      ContentElementDAOProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ContentElementDAO get() {
        return Preconditions.checkNotNullFromComponent(appComponent.contentElementDAO());
      }
    }

    /**
     * Used only by the files view model factory.
     */
    private static final class ContentElementContextProvider implements Provider<ContentElementContext> {
      private final AppComponent appComponent;

      ContentElementContextProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ContentElementContext get() {
        return Preconditions.checkNotNullFromComponent(appComponent.contentElementContext());
      }
    }

    /**
     * Used only by the folders view model factory.
     */
    private static final class FolderDAOProvider implements Provider<FolderDAO> {
      private final AppComponent appComponent;

      FolderDAOProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public FolderDAO get() {
        return Preconditions.checkNotNullFromComponent(appComponent.folderDAO());
      }
    }

    /**
     * Used only by the contact list view model factory; injectChatListFragment does not use this
     * provider and calls the same accessor directly.
     */
    private static final class CommunityManagerProvider implements Provider<CommunityManager> {
      private final AppComponent appComponent;

      CommunityManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public CommunityManager get() {
        return Preconditions.checkNotNullFromComponent(appComponent.communityManager());
      }
    }
  }
}
