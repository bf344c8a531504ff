/*
 * Builds the application's dependency graph. A factory checks the two parent contracts and the app
 * module, then constructs one root component whose constructor wires every provider field in a
 * fixed order. Most bindings from the app module and the legacy data module are wrapped in
 * DoubleCheck, so each root hands out one object per type. Bindings borrowed from the data and
 * common contracts are fetched from those contracts again on every get and null-checked. Three
 * child components keep a reference to the root and read its providers and contracts to inject a
 * deep-link activity, a kill-switch activity and CaltavioFragment.
 */
package org.caltavio.android.inject.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.eltador.android.common.analytics.api.Analytics;
import org.caltavio.android.bridge.BridgeFolderNavigator;
import org.caltavio.android.bridge.BridgeFolderNavigator_Factory;
import org.caltavio.android.bridge.BridgeUsersNavigator_Factory;
import org.caltavio.android.common.bridge.killswitch.KillSwitchGuard;
import org.caltavio.android.common.inject.CommonComponentContract;
import org.caltavio.android.common.network.api.ConnectivityProvider;
import org.caltavio.android.common.vm.ViewModelFactory;
import org.caltavio.android.components.data.CommunityManager;
import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.components.data.ContentElementContext;
import org.caltavio.android.components.data.ContentElementDAO;
import org.caltavio.android.components.data.ConversationDAO;
import org.caltavio.android.components.data.FolderDAO;
import org.caltavio.android.components.data.MessageDAO;
import org.caltavio.android.components.data.RecentFilesStorage;
import org.caltavio.android.components.data.RecentFilesStorage_Factory;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.data.inject.DataComponentContract;
import org.caltavio.android.feature.deeplinks.DeepLinkActivity;
import org.caltavio.android.feature.deeplinks.DeepLinkActivity_MembersInjector;
import org.caltavio.android.feature.deeplinks.DeepLinkViewModel;
import org.caltavio.android.feature.deeplinks.DeepLinkViewModel_Factory;
import org.caltavio.android.feature.deeplinks.inject.DeepLinksComponent;
import org.caltavio.android.feature.killswitch.DefaultKillSwitchGuard;
import org.caltavio.android.feature.killswitch.DefaultKillSwitchGuard_Factory;
import org.caltavio.android.feature.killswitch.KillSwitchActivity;
import org.caltavio.android.feature.killswitch.KillSwitchActivity_MembersInjector;
import org.caltavio.android.feature.killswitch.KillSwitchComponent;
import org.caltavio.android.feature.killswitch.KillSwitchNotifier;
import org.caltavio.android.feature.killswitch.KillSwitchNotifier_Factory;
import org.caltavio.android.feature.caltavio.inject.CaltavioComponent;
import org.caltavio.android.feature.caltavio.logic.GuidelineFitFolderSerializer_Factory;
import org.caltavio.android.feature.caltavio.logic.GuidelineFitFolderService;
import org.caltavio.android.feature.caltavio.logic.GuidelineFitFolderService_Factory;
import org.caltavio.android.feature.caltavio.ui.CaltavioFragment;
import org.caltavio.android.feature.caltavio.ui.CaltavioFragment_MembersInjector;
import org.caltavio.android.feature.caltavio.ui.CaltavioViewModel;
import org.caltavio.android.feature.caltavio.ui.CaltavioViewModel_Factory;
import org.caltavio.android.inject.modules.AppModule;
import org.caltavio.android.inject.modules.AppModule_ProvideAppContextFactory;
import org.caltavio.android.inject.modules.AppModule_ProvideConnectivityManagerFactory;
import org.caltavio.android.inject.modules.AppModule_ProvideResourcesFactory;
import org.caltavio.android.inject.modules.AppModule_ProvideSharedPreferencesFactory;
import org.caltavio.android.inject.modules.LegacyDataModule;
import org.caltavio.android.inject.modules.LegacyDataModule_ProvideAnalyticsFactory;
import org.caltavio.android.inject.modules.LegacyDataModule_ProvideCommunityManagerFactory;
import org.caltavio.android.inject.modules.LegacyDataModule_ProvideContactsDAOFactory;
import org.caltavio.android.inject.modules.LegacyDataModule_ProvideContentElementContextFactory;
import org.caltavio.android.inject.modules.LegacyDataModule_ProvideContentElementDAOFactory;
import org.caltavio.android.inject.modules.LegacyDataModule_ProvideConversationDAOFactory;
import org.caltavio.android.inject.modules.LegacyDataModule_ProvideFolderDAOFactory;
import org.caltavio.android.inject.modules.LegacyDataModule_ProvideGsonFactory;
import org.caltavio.android.inject.modules.LegacyDataModule_ProvideMessageDAOFactory;
import org.caltavio.android.inject.modules.LegacyDataModule_ProviderSynchronizerFactory;
import org.caltavio.common.async.DispatcherProvider;
import org.caltavio.common.kvstore.api.KeyValueStorage;
import org.caltavio.data.remote.api.contents.ContentsRemoteService;
import org.caltavio.data.remote.api.killswitch.KillSwitchRemoteService;
import org.caltavio.data.remote.api.medbeetopic.CaltavioTopicRemoteService;

/**
 * Holder class with a private constructor; the only way in is factory(), and the component types
 * live in nested classes.
 */
public final class DaggerAppComponent {
  private DaggerAppComponent() {
  }

  /**
   * Returns a new stateless factory on each call; every create on it builds an independent root
   * graph, so callers must keep the returned AppComponent to share singletons.
   */
  public static AppComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements AppComponent.Factory {
    /**
     * The three null checks throw NullPointerException before any provider exists, so a missing
     * contract fails here rather than at some later get. LegacyDataModule is created here and
     * cannot be supplied by the caller.
     */
    @Override
    public AppComponent create(CommonComponentContract commonComponentContract,
        DataComponentContract dataComponentContract, AppModule appModule) {
      Preconditions.checkNotNull(commonComponentContract);
      Preconditions.checkNotNull(dataComponentContract);
      Preconditions.checkNotNull(appModule);
      return new AppComponentImpl(appModule, new LegacyDataModule(), dataComponentContract, commonComponentContract);
    }
  }

  /**
   * Root graph. Its provider fields are shared with the child components, which read them directly
   * instead of through the AppComponent interface.
   */
  private static final class AppComponentImpl implements AppComponent {
    /**
     * Self reference handed to each child factory, so children built from this root keep resolving
     * their parent bindings from this exact instance.
     */
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Provider fields are assigned exactly once, in initialize; a DoubleCheck-wrapped one builds
     * its object on the first get and returns that same object for the life of this root.
     */
    private Provider<Context> provideAppContextProvider;

    private Provider<Resources> provideResourcesProvider;

    private Provider<SharedPreferences> provideSharedPreferencesProvider;

    private Provider<ConnectivityManager> provideConnectivityManagerProvider;

    private Provider<ContentElementContext> provideContentElementContextProvider;

    private Provider<ConversationDAO> provideConversationDAOProvider;

    private Provider<ContactsDAO> provideContactsDAOProvider;

    private Provider<MessageDAO> provideMessageDAOProvider;

    private Provider<ContentElementDAO> provideContentElementDAOProvider;

    private Provider<FolderDAO> provideFolderDAOProvider;

    private Provider<CommunityManager> provideCommunityManagerProvider;

    private Provider<Synchronizer> providerSynchronizerProvider;

    private Provider<Analytics> provideAnalyticsProvider;

    private Provider<Gson> provideGsonProvider;

    private Provider<RecentFilesStorage> recentFilesStorageProvider;

    private Provider<KillSwitchRemoteService> getKillSwitchRemoteServiceProvider;

    /**
     * A second Context source, taken from the common contract rather than AppModule; the only
     * consumer is the kill-switch notifier factory.
     */
    private Provider<Context> getContextProvider;

    private Provider<DispatcherProvider> getDispatcherProvider;

    private Provider<KillSwitchNotifier> killSwitchNotifierProvider;

    private Provider<DefaultKillSwitchGuard> defaultKillSwitchGuardProvider;

    /**
     * Kept as fields, not only as providers, because dataComponent() and commonComponent() return
     * them and KillSwitchComponentImpl reads dataComponentContract when it injects.
     */
    private final DataComponentContract dataComponentContract;

    private final CommonComponentContract commonComponentContract;

    /**
     * This provider and the three below are assigned here but read only by the child components,
     * for deep links and the Caltavio view model.
     */
    private Provider<ContentsRemoteService> getContentsRemoteServiceProvider;

    private Provider<CaltavioTopicRemoteService> getCaltavioTopicRemoteServiceProvider;

    private Provider<KeyValueStorage> getKeyValueStorageProvider;

    private Provider<ConnectivityProvider> getConnectivityProvider;

    private AppComponentImpl(AppModule appModuleParam, LegacyDataModule legacyDataModuleParam,
        DataComponentContract dataComponentContractParam,
        CommonComponentContract commonComponentContractParam) {
      this.dataComponentContract = dataComponentContractParam;
      this.commonComponentContract = commonComponentContractParam;
      // Runs after both final fields are set; until it returns, every provider field is still
      // null, so nothing in the constructor may call an accessor before this line.
      initialize(appModuleParam, legacyDataModuleParam, dataComponentContractParam, commonComponentContractParam);

    }

    /**
     * Builds a new navigator on each call, but every one gets the same cached application context;
     * both the deep-link and the Caltavio injection call it.
     */
    private BridgeFolderNavigator bridgeFolderNavigator() {
      return BridgeFolderNavigator_Factory.newInstance(provideAppContextProvider.get());
    }

    /**
     * Order matters here: each factory keeps the provider references it is handed at create time.
     * A provider used as an argument must therefore be assigned on an earlier line, or the factory
     * holds null and throws on its first get.
     */
    private void initialize(final AppModule appModuleParam, final LegacyDataModule legacyDataModuleParam,
        final DataComponentContract dataComponentContractParam,
        final CommonComponentContract commonComponentContractParam) {
      // Assigned first because the nine LegacyDataModule factories on the next lines all take it
      // as their argument.
      this.provideAppContextProvider = DoubleCheck.provider(AppModule_ProvideAppContextFactory.create(appModuleParam));
      this.provideResourcesProvider = DoubleCheck.provider(AppModule_ProvideResourcesFactory.create(appModuleParam));
      this.provideSharedPreferencesProvider = DoubleCheck.provider(AppModule_ProvideSharedPreferencesFactory.create(appModuleParam));
      this.provideConnectivityManagerProvider = DoubleCheck.provider(AppModule_ProvideConnectivityManagerFactory.create(appModuleParam));
      this.provideContentElementContextProvider = DoubleCheck.provider(LegacyDataModule_ProvideContentElementContextFactory.create(legacyDataModuleParam, provideAppContextProvider));
      this.provideConversationDAOProvider = DoubleCheck.provider(LegacyDataModule_ProvideConversationDAOFactory.create(legacyDataModuleParam, provideAppContextProvider));
      this.provideContactsDAOProvider = DoubleCheck.provider(LegacyDataModule_ProvideContactsDAOFactory.create(legacyDataModuleParam, provideAppContextProvider));
      this.provideMessageDAOProvider = DoubleCheck.provider(LegacyDataModule_ProvideMessageDAOFactory.create(legacyDataModuleParam, provideAppContextProvider));
      this.provideContentElementDAOProvider = DoubleCheck.provider(LegacyDataModule_ProvideContentElementDAOFactory.create(legacyDataModuleParam, provideAppContextProvider));
      this.provideFolderDAOProvider = DoubleCheck.provider(LegacyDataModule_ProvideFolderDAOFactory.create(legacyDataModuleParam, provideAppContextProvider));
      this.provideCommunityManagerProvider = DoubleCheck.provider(LegacyDataModule_ProvideCommunityManagerFactory.create(legacyDataModuleParam, provideAppContextProvider));
      this.providerSynchronizerProvider = DoubleCheck.provider(LegacyDataModule_ProviderSynchronizerFactory.create(legacyDataModuleParam, provideAppContextProvider));
      this.provideAnalyticsProvider = DoubleCheck.provider(LegacyDataModule_ProvideAnalyticsFactory.create(legacyDataModuleParam, provideAppContextProvider));
      // Not wrapped in DoubleCheck, so the module method runs again on each get;
      // RecentFilesStorage below is cached, so it asks for Gson only once.
      this.provideGsonProvider = LegacyDataModule_ProvideGsonFactory.create(legacyDataModuleParam);
      // Must come after the content-element DAO, shared-preferences and Gson providers, which it
      // takes as inputs; it gets the cached DAO and preferences.
      this.recentFilesStorageProvider = DoubleCheck.provider(RecentFilesStorage_Factory.create(provideContentElementDAOProvider, provideSharedPreferencesProvider, provideGsonProvider));
      // Adapters over the parent contracts; they cache nothing, so how long each service lives is
      // up to the contract behind it.
      this.getKillSwitchRemoteServiceProvider = new GetKillSwitchRemoteServiceProvider(dataComponentContractParam);
      this.getContextProvider = new GetContextProvider(commonComponentContractParam);
      this.getDispatcherProvider = new GetDispatcherProviderProvider(commonComponentContractParam);
      // Unscoped, so each get builds a new notifier from the common contract's context.
      this.killSwitchNotifierProvider = KillSwitchNotifier_Factory.create(getContextProvider);
      // Cached: the first killSwitchGuard() call builds the guard from the remote service, a
      // notifier and the dispatcher provider; later calls return the same guard.
      this.defaultKillSwitchGuardProvider = DoubleCheck.provider(DefaultKillSwitchGuard_Factory.create(getKillSwitchRemoteServiceProvider, killSwitchNotifierProvider, getDispatcherProvider));
      this.getContentsRemoteServiceProvider = new GetContentsRemoteServiceProvider(dataComponentContractParam);
      this.getCaltavioTopicRemoteServiceProvider = new GetCaltavioTopicRemoteServiceProvider(dataComponentContractParam);
      this.getKeyValueStorageProvider = new GetKeyValueStorageProvider(commonComponentContractParam);
      this.getConnectivityProvider = new GetConnectivityProviderProvider(commonComponentContractParam);
    }

    /**
     * This accessor and the ones below just call get on their field; for a DoubleCheck provider
     * the first call may build the object and its dependencies, for example ContentElementDAO when
     * RecentFilesStorage is first requested.
     */
    @Override
    public Context appContext() {
      return provideAppContextProvider.get();
    }

    @Override
    public Resources resources() {
      return provideResourcesProvider.get();
    }

    @Override
    public SharedPreferences sharedPreferences() {
      return provideSharedPreferencesProvider.get();
    }

    @Override
    public ConnectivityManager connectivityManager() {
      return provideConnectivityManagerProvider.get();
    }

    @Override
    public ContentElementContext contentElementContext() {
      return provideContentElementContextProvider.get();
    }

    @Override
    public ConversationDAO conversationDAO() {
      return provideConversationDAOProvider.get();
    }

    @Override
    public ContactsDAO contactsDAO() {
      return provideContactsDAOProvider.get();
    }

    @Override
    public MessageDAO messageDAO() {
      return provideMessageDAOProvider.get();
    }

    @Override
    public ContentElementDAO contentElementDAO() {
      return provideContentElementDAOProvider.get();
    }

    @Override
    public FolderDAO folderDAO() {
      return provideFolderDAOProvider.get();
    }

    @Override
    public CommunityManager communityManager() {
      return provideCommunityManagerProvider.get();
    }

    @Override
    public Synchronizer synchronizer() {
      return providerSynchronizerProvider.get();
    }

    @Override
    public Analytics analytics() {
      return provideAnalyticsProvider.get();
    }

    @Override
    public RecentFilesStorage recentFilesStorage() {
      return recentFilesStorageProvider.get();
    }

    @Override
    public KillSwitchGuard killSwitchGuard() {
      // Exposed through the KillSwitchGuard interface while the binding behind it is the cached
      // DefaultKillSwitchGuard.
      return defaultKillSwitchGuardProvider.get();
    }

    @Override
    public DataComponentContract dataComponent() {
      // Returns the very contract passed to the factory, so callers reach the same parent graph
      // this root draws from.
      return dataComponentContract;
    }

    @Override
    public CommonComponentContract commonComponent() {
      return commonComponentContract;
    }

    @Override
    public DeepLinksComponent.Factory deepLinksComponent() {
      // A new factory on each call, and each create on it builds a child with its own providers;
      // all of them still point back at this root.
      return new DeepLinksComponentFactory(appComponentImpl);
    }

    @Override
    public KillSwitchComponent.Factory killSwitchComponent() {
      return new KillSwitchComponentFactory(appComponentImpl);
    }

    @Override
    public CaltavioComponent.Factory caltavioComponent() {
      return new CaltavioComponentFactory(appComponentImpl);
    }

    /**
     * Each get asks the data contract again and passes the result through
     * checkNotNullFromComponent, which throws NullPointerException if the contract returns null.
     */
    private static final class GetKillSwitchRemoteServiceProvider implements Provider<KillSwitchRemoteService> {
      private final DataComponentContract dataComponentContract;

      GetKillSwitchRemoteServiceProvider(DataComponentContract dataComponentContractParam) {
        this.dataComponentContract = dataComponentContractParam;
      }

      @Override
      public KillSwitchRemoteService get() {
        return Preconditions.checkNotNullFromComponent(dataComponentContract.getKillSwitchRemoteService());
      }
    }

    /**
     * Same adapter over the common contract's context, with the same null check on each get.
     */
    private static final class GetContextProvider implements Provider<Context> {
      private final CommonComponentContract commonComponentContract;

      GetContextProvider(CommonComponentContract commonComponentContractParam) {
        this.commonComponentContract = commonComponentContractParam;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(commonComponentContract.getContext());
      }
    }

    /**
     * Supplies the dispatcher provider for the kill-switch guard, fetched fresh from the common
     * contract on each get.
     */
    private static final class GetDispatcherProviderProvider implements Provider<DispatcherProvider> {
      private final CommonComponentContract commonComponentContract;

      GetDispatcherProviderProvider(CommonComponentContract commonComponentContractParam) {
        this.commonComponentContract = commonComponentContractParam;
      }

      @Override
      public DispatcherProvider get() {
        return Preconditions.checkNotNullFromComponent(commonComponentContract.getDispatcherProvider());
      }
    }

    /**
     * Feeds DeepLinkViewModel; each new view model asks the data contract for the service.
     */
    private static final class GetContentsRemoteServiceProvider implements Provider<ContentsRemoteService> {
      private final DataComponentContract dataComponentContract;

      GetContentsRemoteServiceProvider(DataComponentContract dataComponentContractParam) {
        this.dataComponentContract = dataComponentContractParam;
      }

      @Override
      public ContentsRemoteService get() {
        return Preconditions.checkNotNullFromComponent(dataComponentContract.getContentsRemoteService());
      }
    }

    /**
     * Read only by the Caltavio child graph, for GuidelineFitFolderService.
     */
    private static final class GetCaltavioTopicRemoteServiceProvider implements Provider<CaltavioTopicRemoteService> {
      private final DataComponentContract dataComponentContract;

      GetCaltavioTopicRemoteServiceProvider(DataComponentContract dataComponentContractParam) {
        this.dataComponentContract = dataComponentContractParam;
      }

      @Override
      public CaltavioTopicRemoteService get() {
        return Preconditions.checkNotNullFromComponent(dataComponentContract.getCaltavioTopicRemoteService());
      }
    }

    /**
     * Key-value storage for GuidelineFitFolderService, fetched per service built.
     */
    private static final class GetKeyValueStorageProvider implements Provider<KeyValueStorage> {
      private final CommonComponentContract commonComponentContract;

      GetKeyValueStorageProvider(CommonComponentContract commonComponentContractParam) {
        this.commonComponentContract = commonComponentContractParam;
      }

      @Override
      public KeyValueStorage get() {
        return Preconditions.checkNotNullFromComponent(commonComponentContract.getKeyValueStorage());
      }
    }

    /**
     * Feeds CaltavioViewModel directly; each view model asks the common contract again.
     */
    private static final class GetConnectivityProviderProvider implements Provider<ConnectivityProvider> {
      private final CommonComponentContract commonComponentContract;

      GetConnectivityProviderProvider(CommonComponentContract commonComponentContractParam) {
        this.commonComponentContract = commonComponentContractParam;
      }

      @Override
      public ConnectivityProvider get() {
        return Preconditions.checkNotNullFromComponent(commonComponentContract.getConnectivityProvider());
      }
    }
  }

  /**
   * Holds only the root reference; each create returns a new DeepLinksComponentImpl.
   */
  private static final class DeepLinksComponentFactory implements DeepLinksComponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private DeepLinksComponentFactory(AppComponentImpl appComponentImplParam) {
      this.appComponentImpl = appComponentImplParam;
    }

    @Override
    public DeepLinksComponent create() {
      return new DeepLinksComponentImpl(appComponentImpl);
    }
  }

  /**
   * Same shape for the kill-switch child; create is cheap because that child wires no providers.
   */
  private static final class KillSwitchComponentFactory implements KillSwitchComponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private KillSwitchComponentFactory(AppComponentImpl appComponentImplParam) {
      this.appComponentImpl = appComponentImplParam;
    }

    @Override
    public KillSwitchComponent create() {
      return new KillSwitchComponentImpl(appComponentImpl);
    }
  }

  /**
   * Same shape for the Caltavio child; each create rebuilds its two unscoped providers.
   */
  private static final class CaltavioComponentFactory implements CaltavioComponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private CaltavioComponentFactory(AppComponentImpl appComponentImplParam) {
      this.appComponentImpl = appComponentImplParam;
    }

    @Override
    public CaltavioComponent create() {
      return new CaltavioComponentImpl(appComponentImpl);
    }
  }

  /**
   * Child graph for DeepLinkActivity; it adds one unscoped view-model binding over the root's
   * contents service.
   */
  private static final class DeepLinksComponentImpl implements DeepLinksComponent {
    private final AppComponentImpl appComponentImpl;

    private final DeepLinksComponentImpl deepLinksComponentImpl = this;

    private Provider<DeepLinkViewModel> deepLinkViewModelProvider;

    private DeepLinksComponentImpl(AppComponentImpl appComponentImplParam) {
      this.appComponentImpl = appComponentImplParam;
      initialize();

    }

    /**
     * A new Lazy on each call, so every injected activity gets its own factory, and that factory
     * builds its DeepLinkViewModel at most once.
     */
    private ViewModelFactory<DeepLinkViewModel> viewModelFactoryOfDeepLinkViewModel() {
      return new ViewModelFactory<DeepLinkViewModel>(DoubleCheck.lazy((Provider) deepLinkViewModelProvider));
    }

    private void initialize() {
      // Reads the root's field directly; the root's initialize has already run by the time any
      // child exists, so the provider is non-null.
      this.deepLinkViewModelProvider = DeepLinkViewModel_Factory.create(appComponentImpl.getContentsRemoteServiceProvider);
    }

    @Override
    public void inject(DeepLinkActivity deepLinkActivity) {
      injectDeepLinkActivity(deepLinkActivity);
    }

    /**
     * Fills three fields in turn: a new users navigator, a new folder navigator from the root, and
     * a new view-model factory. Nothing here is shared between two injected activities except the
     * root's cached context.
     */
    private DeepLinkActivity injectDeepLinkActivity(DeepLinkActivity instance) {
      DeepLinkActivity_MembersInjector.injectUsersNavigator(instance, BridgeUsersNavigator_Factory.newInstance());
      DeepLinkActivity_MembersInjector.injectFolderNavigator(instance, appComponentImpl.bridgeFolderNavigator());
      DeepLinkActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryOfDeepLinkViewModel());
      return instance;
    }
  }

  /**
   * Child graph with no providers of its own; everything it injects comes straight from the root's
   * data contract.
   */
  private static final class KillSwitchComponentImpl implements KillSwitchComponent {
    private final AppComponentImpl appComponentImpl;

    private final KillSwitchComponentImpl killSwitchComponentImpl = this;

    private KillSwitchComponentImpl(AppComponentImpl appComponentImplParam) {
      this.appComponentImpl = appComponentImplParam;
    }

    @Override
    public void inject(KillSwitchActivity killSwitchActivity) {
      injectKillSwitchActivity(killSwitchActivity);
    }

    private KillSwitchActivity injectKillSwitchActivity(KillSwitchActivity instance) {
      // Fetched from the data contract on every injection; a null result throws
      // NullPointerException while the argument is evaluated, so the activity's field is never
      // set.
      KillSwitchActivity_MembersInjector.injectAuthHeadersList(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.dataComponentContract.getAuthHeadersList()));
      return instance;
    }
  }

  /**
   * Child graph for CaltavioFragment; its view model depends on parent bindings and on one service
   * built locally.
   */
  private static final class CaltavioComponentImpl implements CaltavioComponent {
    /**
     * Parent reference used for the topic service, key-value storage, connectivity, analytics and
     * the folder navigator.
     */
    private final AppComponentImpl appComponentImpl;

    private final CaltavioComponentImpl caltavioComponentImpl = this;

    private Provider<GuidelineFitFolderService> guidelineFitFolderServiceProvider;

    private Provider<CaltavioViewModel> caltavioViewModelProvider;

    private CaltavioComponentImpl(AppComponentImpl appComponentImplParam) {
      this.appComponentImpl = appComponentImplParam;
      initialize();

    }

    /**
     * As with deep links, a new Lazy per injection, so each fragment's factory builds its own
     * CaltavioViewModel at most once.
     */
    private ViewModelFactory<CaltavioViewModel> viewModelFactoryOfCaltavioViewModel() {
      return new ViewModelFactory<CaltavioViewModel>(DoubleCheck.lazy((Provider) caltavioViewModelProvider));
    }

    /**
     * Both providers capture root provider fields, which are already assigned, so the order
     * depends only on the view model needing the service provider first.
     */
    private void initialize() {
      // Unscoped: every CaltavioViewModel created gets its own GuidelineFitFolderService and
      // serializer. The remote service and key-value storage are fetched from the contracts each
      // time.
      this.guidelineFitFolderServiceProvider = GuidelineFitFolderService_Factory.create(appComponentImpl.getCaltavioTopicRemoteServiceProvider, GuidelineFitFolderSerializer_Factory.create(), appComponentImpl.getKeyValueStorageProvider);
      // Analytics comes from the root's cached provider, so all Caltavio view models share one
      // Analytics. Connectivity comes from the common-contract adapter and is requested again for
      // each view model.
      this.caltavioViewModelProvider = CaltavioViewModel_Factory.create(guidelineFitFolderServiceProvider, appComponentImpl.getConnectivityProvider, appComponentImpl.provideAnalyticsProvider);
    }

    @Override
    public void inject(CaltavioFragment caltavioFragment) {
      injectCaltavioFragment(caltavioFragment);
    }

    /**
     * Each injection builds a new folder navigator and a new view-model factory; a fragment
     * injected twice therefore gets a second factory and may build a second view model.
     */
    private CaltavioFragment injectCaltavioFragment(CaltavioFragment instance) {
      CaltavioFragment_MembersInjector.injectFolderNavigator(instance, appComponentImpl.bridgeFolderNavigator());
      CaltavioFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryOfCaltavioViewModel());
      return instance;
    }
  }
}
