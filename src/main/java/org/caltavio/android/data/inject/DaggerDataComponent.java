/*
 * Builds the data layer's object graph for one component: local ObjectBox-backed data sources for
 * chats, messages, attachments, contacts, file opens, folder contents, content, pending sync
 * actions and conflicts, their bridge variants, and the auth, base URL and GraphQL remote
 * services. The static factory() returns a Factory whose create() takes the shared
 * CommonComponentContract and builds a DataComponentImpl. Its constructor wires every Provider
 * once in initialize(), in dependency order, without building any object. Each public getter then
 * pulls from a Provider, so objects are built lazily on first request. Providers wrapped in
 * DoubleCheck keep one instance per component.
 */
package org.caltavio.android.data.inject;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.objectbox.BoxStore;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.caltavio.android.common.inject.CommonComponentContract;
import org.caltavio.common.async.DispatcherProvider;
import org.caltavio.common.device.api.DeviceIdService;
import org.caltavio.common.kvstore.api.KeyValueStorage;
import org.caltavio.data.local.api.AttachmentLocalDataSource;
import org.caltavio.data.local.api.ChatRoomLocalDataSource;
import org.caltavio.data.local.api.ConflictLocalDataSource;
import org.caltavio.data.local.api.ContactLocalDataSource;
import org.caltavio.data.local.api.FileOpenLocalDataSource;
import org.caltavio.data.local.api.FolderContentLocalDataSource;
import org.caltavio.data.local.api.LocalDataSourceNuke;
import org.caltavio.data.local.api.CaltavioContentLocalDataSource;
import org.caltavio.data.local.api.MessageLocalDataSource;
import org.caltavio.data.local.api.PendingSyncActionLocalDataSource;
import org.caltavio.data.local.api.bridge.BridgeAttachmentDataSource;
import org.caltavio.data.local.api.bridge.BridgeChatRoomDataSource;
import org.caltavio.data.local.api.bridge.BridgeConflictDataSource;
import org.caltavio.data.local.api.bridge.BridgeContactDataSource;
import org.caltavio.data.local.api.bridge.BridgeFileOpenDataSource;
import org.caltavio.data.local.api.bridge.BridgeFolderContentDataSource;
import org.caltavio.data.local.api.bridge.BridgeCaltavioContentDataSource;
import org.caltavio.data.local.api.bridge.BridgeMessageDataSource;
import org.caltavio.data.local.api.bridge.BridgePendingSyncActionDataSource;
import org.caltavio.data.local.objectbox.android.datasource.AttachmentsBox;
import org.caltavio.data.local.objectbox.android.datasource.AttachmentsBox_Factory;
import org.caltavio.data.local.objectbox.android.datasource.ChatRoomsBox;
import org.caltavio.data.local.objectbox.android.datasource.ChatRoomsBox_Factory;
import org.caltavio.data.local.objectbox.android.datasource.ConflictsBox;
import org.caltavio.data.local.objectbox.android.datasource.ConflictsBox_Factory;
import org.caltavio.data.local.objectbox.android.datasource.ContactsBox;
import org.caltavio.data.local.objectbox.android.datasource.ContactsBox_Factory;
import org.caltavio.data.local.objectbox.android.datasource.FileOpensBox;
import org.caltavio.data.local.objectbox.android.datasource.FileOpensBox_Factory;
import org.caltavio.data.local.objectbox.android.datasource.FolderContentsBox;
import org.caltavio.data.local.objectbox.android.datasource.FolderContentsBox_Factory;
import org.caltavio.data.local.objectbox.android.datasource.CaltavioContentsBox;
import org.caltavio.data.local.objectbox.android.datasource.CaltavioContentsBox_Factory;
import org.caltavio.data.local.objectbox.android.datasource.MessagesBox;
import org.caltavio.data.local.objectbox.android.datasource.MessagesBox_Factory;
import org.caltavio.data.local.objectbox.android.datasource.PendingSyncActionsBox;
import org.caltavio.data.local.objectbox.android.datasource.PendingSyncActionsBox_Factory;
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeAttachmentBox;
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeAttachmentBox_Factory;
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeChatRoomBox;
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeChatRoomBox_Factory;
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeConflictBox;
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeConflictBox_Factory;
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeContactBox;
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeContactBox_Factory;
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeFileOpenBox;
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeFileOpenBox_Factory;
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeFolderContentBox;
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeFolderContentBox_Factory;
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeCaltavioContentBox;
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeCaltavioContentBox_Factory;
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeMessageBox;
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgeMessageBox_Factory;
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgePendingSyncActionBox;
import org.caltavio.data.local.objectbox.android.datasource.bridge.BridgePendingSyncActionBox_Factory;
import org.caltavio.data.local.objectbox.android.mapper.ChatRoomMapper;
import org.caltavio.data.local.objectbox.android.mapper.ChatRoomMapper_Factory;
import org.caltavio.data.local.objectbox.android.mapper.MessageMapper;
import org.caltavio.data.local.objectbox.android.mapper.MessageMapper_Factory;
import org.caltavio.data.remote.api.auth.AuthHeadersList;
import org.caltavio.data.remote.api.auth.AuthStorage;
import org.caltavio.data.remote.api.contents.ContentsRemoteService;
import org.caltavio.data.remote.api.killswitch.KillSwitchRemoteService;
import org.caltavio.data.remote.api.medbeetopic.CaltavioTopicRemoteService;
import org.caltavio.data.remote.api.url.BaseURLManager;
import org.caltavio.data.remote.api.url.BaseURLProvider;

/**
 * Suppressions are needed because initialize() passes concrete box providers through raw Provider
 * casts, and the $caltavio_android_data factory names refer to Kotlin internal members.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerDataComponent {
  // Not instantiable; the only way in is factory().
  private DaggerDataComponent() {
  }

  // Each call returns a new, stateless Factory, so calling it repeatedly costs nothing and shares
  // nothing.
  public static DataComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements DataComponent.Factory {
    @Override
    public DataComponent create(CommonComponentContract commonComponentContract) {
      // A null contract fails here with a NullPointerException, before any module or provider
      // exists, instead of later inside a getter.
      Preconditions.checkNotNull(commonComponentContract);
      // The three modules are created fresh on each create(), so two components built from the
      // same contract share no singletons: each gets its own BoxStore, OkHttpClient and remote
      // services.
      return new DataComponentImpl(new RemoteDataModule(), new AuthModule(), new ApolloGraphQLModule(), commonComponentContract);
    }
  }

  // Holds the whole provider graph for one component; every field below is assigned exactly once
  // in initialize() and never reassigned.
  private static final class DataComponentImpl implements DataComponent {
    /**
     * Kept beyond initialize() because getAuthHeadersList() reads the context and device id
     * service from it directly on every call.
     */
    private final CommonComponentContract commonComponentContract;

    /**
     * Kept for the same reason: getAuthHeadersList() calls the auth headers provider method with
     * this module instance.
     */
    private final AuthModule authModule;

    private final DataComponentImpl dataComponentImpl = this;

    /**
     * Not cached: each get() asks the contract again, so this returns whatever context the
     * contract supplies at that moment.
     */
    private Provider<Context> getContextProvider;

    private Provider<DispatcherProvider> getDispatcherProvider;

    /**
     * Cached through DoubleCheck, so every box, mapper and bridge box in this component shares one
     * BoxStore, opened on first use.
     */
    private Provider<BoxStore> provideBoxStoreProvider;

    /**
     * The plain box providers, like this one, build a new instance on each get(); only the
     * matching bind field caches one.
     */
    private Provider<BridgeChatRoomBox> bridgeChatRoomBoxProvider;

    /**
     * The cached binding that the getter uses; the concrete box type is exposed only through its
     * data source interface.
     */
    private Provider<BridgeChatRoomDataSource> bindBridgeChatRoomDataSourceProvider;

    private Provider<BridgeMessageBox> bridgeMessageBoxProvider;

    private Provider<BridgeMessageDataSource> bindBridgeMessageDataSourceProvider;

    private Provider<BridgeAttachmentBox> bridgeAttachmentBoxProvider;

    private Provider<BridgeAttachmentDataSource> bindBridgeAttachmentDataSourceProvider;

    private Provider<BridgeContactBox> bridgeContactBoxProvider;

    private Provider<BridgeContactDataSource> bindBridgeContactDataSourceProvider;

    private Provider<BridgeFileOpenBox> bridgeFileOpenBoxProvider;

    private Provider<BridgeFileOpenDataSource> bindBridgeFileOpenDataSourceProvider;

    private Provider<BridgeFolderContentBox> bridgeFolderContentBoxProvider;

    private Provider<BridgeFolderContentDataSource> bindBridgeFolderContentDataSourceProvider;

    private Provider<BridgeCaltavioContentBox> bridgeCaltavioContentBoxProvider;

    private Provider<BridgeCaltavioContentDataSource> bindBridgeCaltavioContentDataSourceProvider;

    private Provider<BridgePendingSyncActionBox> bridgePendingSyncActionBoxProvider;

    private Provider<BridgePendingSyncActionDataSource> bindBridgePendingSyncActionDataSourceProvider;

    private Provider<BridgeConflictBox> bridgeConflictBoxProvider;

    private Provider<BridgeConflictDataSource> bindBridgeConflictDataSourceProvider;

    private Provider<AttachmentsBox> attachmentsBoxProvider;

    private Provider<AttachmentLocalDataSource> bindLocalAttachmentDataSourceProvider;

    private Provider<ContactsBox> contactsBoxProvider;

    private Provider<ContactLocalDataSource> bindLocalContactDataSourceProvider;

    /**
     * Unscoped, so each consumer that asks for a mapper gets its own instance rather than a shared
     * one.
     */
    private Provider<MessageMapper> messageMapperProvider;

    private Provider<MessagesBox> messagesBoxProvider;

    private Provider<MessageLocalDataSource> bindLocalMessageDataSourceProvider;

    private Provider<ChatRoomMapper> chatRoomMapperProvider;

    private Provider<ChatRoomsBox> chatRoomsBoxProvider;

    private Provider<ChatRoomLocalDataSource> bindLocalChatRoomDataSourceProvider;

    private Provider<FileOpensBox> fileOpensBoxProvider;

    private Provider<FileOpenLocalDataSource> bindLocalFileOpenDataSourceProvider;

    private Provider<FolderContentsBox> folderContentsBoxProvider;

    private Provider<FolderContentLocalDataSource> bindLocalFolderContentDataSourceProvider;

    private Provider<CaltavioContentsBox> caltavioContentsBoxProvider;

    private Provider<CaltavioContentLocalDataSource> bindCaltavioContentDataSourceProvider;

    private Provider<PendingSyncActionsBox> pendingSyncActionsBoxProvider;

    private Provider<PendingSyncActionLocalDataSource> bindPendingSyncActionDataSourceProvider;

    private Provider<ConflictsBox> conflictsBoxProvider;

    private Provider<ConflictLocalDataSource> bindConflictDataSourceProvider;

    /**
     * Fetched from the contract on each get(); feeds both the base URL manager and the auth
     * storage.
     */
    private Provider<KeyValueStorage> getKeyValueStorageProvider;

    private Provider<BaseURLManager> provideBaseURLManagerProvider;

    private Provider<BaseURLProvider> provideBaseURLProvider;

    private Provider<DeviceIdService> getDeviceIdServiceProvider;

    private Provider<AuthStorage> provideAuthStorageProvider;

    /**
     * Unscoped on purpose in the wiring, but its only graph consumer is the cached OkHttpClient,
     * so in practice one headers list is built when the client is first requested.
     */
    private Provider<AuthHeadersList> provideAuthHeadersProvider;

    /**
     * One client per component, shared by all three remote services below so they reuse the same
     * auth headers.
     */
    private Provider<OkHttpClient> provideOkHttpClientProvider;

    private Provider<CaltavioTopicRemoteService> provideCaltavioTopicsRemoteServiceProvider;

    private Provider<KillSwitchRemoteService> provideKillSwitchRemoteServiceProvider;

    private Provider<ContentsRemoteService> provideContentsRemoteServiceProvider;

    /**
     * Stores the two objects the getters need later before running initialize(), which wires the
     * remaining providers.
     */
    private DataComponentImpl(RemoteDataModule remoteDataModuleParam,
        AuthModule authModuleParam, ApolloGraphQLModule apolloGraphQLModuleParam,
        CommonComponentContract commonComponentContractParam) {
      this.authModule = authModuleParam;
      this.commonComponentContract = commonComponentContractParam;
      initialize(remoteDataModuleParam, authModuleParam, apolloGraphQLModuleParam, commonComponentContractParam);

    }

    /**
     * Assigns providers strictly in dependency order: a factory's create() captures the Provider
     * references it is given, so passing a field not yet assigned would capture null and fail only
     * at the first get(). Nothing is built here; all construction waits for the first getter call.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final RemoteDataModule remoteDataModuleParam,
        final AuthModule authModuleParam, final ApolloGraphQLModule apolloGraphQLModuleParam,
        final CommonComponentContract commonComponentContractParam) {
      // Thin adapters over the contract come first because the BoxStore and every box depend on
      // the context and dispatcher.
      this.getContextProvider = new GetContextProvider(commonComponentContractParam);
      this.getDispatcherProvider = new GetDispatcherProviderProvider(commonComponentContractParam);
      // For example, the first getter that needs any local data source triggers one BoxStore build
      // from the context; later boxes reuse that store.
      this.provideBoxStoreProvider = DoubleCheck.provider(LocalDataSourceBindingsModule_Providers_ProvideBoxStore$caltavio_android_dataFactory.create(getContextProvider));
      // The uncached box provider is assigned first because the mappers below depend on it; only
      // the DoubleCheck wrapper on the next line is exposed through a getter.
      this.attachmentsBoxProvider = AttachmentsBox_Factory.create(provideBoxStoreProvider, getDispatcherProvider);
      // The raw cast lets a Provider<AttachmentsBox> stand in for a
      // Provider<AttachmentLocalDataSource>; it relies on the box implementing that interface.
      this.bindLocalAttachmentDataSourceProvider = DoubleCheck.provider((Provider) attachmentsBoxProvider);
      this.contactsBoxProvider = ContactsBox_Factory.create(provideBoxStoreProvider, getDispatcherProvider);
      this.bindLocalContactDataSourceProvider = DoubleCheck.provider((Provider) contactsBoxProvider);
      // The message mapper takes the uncached attachment and contact box providers, not the cached
      // bindings, so it must come after both are assigned.
      this.messageMapperProvider = MessageMapper_Factory.create((Provider) attachmentsBoxProvider, (Provider) contactsBoxProvider, provideBoxStoreProvider);
      this.messagesBoxProvider = MessagesBox_Factory.create(provideBoxStoreProvider, messageMapperProvider, getDispatcherProvider);
      this.bindLocalMessageDataSourceProvider = DoubleCheck.provider((Provider) messagesBoxProvider);
      this.chatRoomMapperProvider = ChatRoomMapper_Factory.create(messageMapperProvider, (Provider) messagesBoxProvider, (Provider) contactsBoxProvider, provideBoxStoreProvider);
      // The bridge chat room box needs the chat room mapper, which is why the bridge section
      // starts only after the mappers exist.
      this.bridgeChatRoomBoxProvider = BridgeChatRoomBox_Factory.create(provideBoxStoreProvider, chatRoomMapperProvider);
      this.bindBridgeChatRoomDataSourceProvider = DoubleCheck.provider((Provider) bridgeChatRoomBoxProvider);
      this.bridgeMessageBoxProvider = BridgeMessageBox_Factory.create(provideBoxStoreProvider, messageMapperProvider);
      this.bindBridgeMessageDataSourceProvider = DoubleCheck.provider((Provider) bridgeMessageBoxProvider);
      // From here on, the remaining bridge boxes need only the shared BoxStore, so their order
      // among themselves does not matter.
      this.bridgeAttachmentBoxProvider = BridgeAttachmentBox_Factory.create(provideBoxStoreProvider);
      this.bindBridgeAttachmentDataSourceProvider = DoubleCheck.provider((Provider) bridgeAttachmentBoxProvider);
      this.bridgeContactBoxProvider = BridgeContactBox_Factory.create(provideBoxStoreProvider);
      this.bindBridgeContactDataSourceProvider = DoubleCheck.provider((Provider) bridgeContactBoxProvider);
      this.bridgeFileOpenBoxProvider = BridgeFileOpenBox_Factory.create(provideBoxStoreProvider);
      this.bindBridgeFileOpenDataSourceProvider = DoubleCheck.provider((Provider) bridgeFileOpenBoxProvider);
      this.bridgeFolderContentBoxProvider = BridgeFolderContentBox_Factory.create(provideBoxStoreProvider);
      this.bindBridgeFolderContentDataSourceProvider = DoubleCheck.provider((Provider) bridgeFolderContentBoxProvider);
      this.bridgeCaltavioContentBoxProvider = BridgeCaltavioContentBox_Factory.create(provideBoxStoreProvider);
      this.bindBridgeCaltavioContentDataSourceProvider = DoubleCheck.provider((Provider) bridgeCaltavioContentBoxProvider);
      this.bridgePendingSyncActionBoxProvider = BridgePendingSyncActionBox_Factory.create(provideBoxStoreProvider);
      this.bindBridgePendingSyncActionDataSourceProvider = DoubleCheck.provider((Provider) bridgePendingSyncActionBoxProvider);
      this.bridgeConflictBoxProvider = BridgeConflictBox_Factory.create(provideBoxStoreProvider);
      this.bindBridgeConflictDataSourceProvider = DoubleCheck.provider((Provider) bridgeConflictBoxProvider);
      // The local chat rooms box reuses the same chat room mapper provider as the bridge chat room
      // box, though, being unscoped, each gets its own mapper instance.
      this.chatRoomsBoxProvider = ChatRoomsBox_Factory.create(provideBoxStoreProvider, chatRoomMapperProvider, getDispatcherProvider);
      this.bindLocalChatRoomDataSourceProvider = DoubleCheck.provider((Provider) chatRoomsBoxProvider);
      this.fileOpensBoxProvider = FileOpensBox_Factory.create(provideBoxStoreProvider, getDispatcherProvider);
      this.bindLocalFileOpenDataSourceProvider = DoubleCheck.provider((Provider) fileOpensBoxProvider);
      this.folderContentsBoxProvider = FolderContentsBox_Factory.create(provideBoxStoreProvider, getDispatcherProvider);
      this.bindLocalFolderContentDataSourceProvider = DoubleCheck.provider((Provider) folderContentsBoxProvider);
      this.caltavioContentsBoxProvider = CaltavioContentsBox_Factory.create(provideBoxStoreProvider, getDispatcherProvider);
      this.bindCaltavioContentDataSourceProvider = DoubleCheck.provider((Provider) caltavioContentsBoxProvider);
      this.pendingSyncActionsBoxProvider = PendingSyncActionsBox_Factory.create(provideBoxStoreProvider, getDispatcherProvider);
      this.bindPendingSyncActionDataSourceProvider = DoubleCheck.provider((Provider) pendingSyncActionsBoxProvider);
      this.conflictsBoxProvider = ConflictsBox_Factory.create(provideBoxStoreProvider, getDispatcherProvider);
      this.bindConflictDataSourceProvider = DoubleCheck.provider((Provider) conflictsBoxProvider);
      // The remote side begins here; none of it depends on the local boxes, so this block could
      // move only as a whole and must stay after the modules are available.
      this.getKeyValueStorageProvider = new GetKeyValueStorageProvider(commonComponentContractParam);
      this.provideBaseURLManagerProvider = DoubleCheck.provider(RemoteDataModule_ProvideBaseURLManagerFactory.create(remoteDataModuleParam, getKeyValueStorageProvider));
      // Derives the base URL provider from the cached manager, so both getters observe the same
      // manager instance.
      this.provideBaseURLProvider = DoubleCheck.provider(RemoteDataModule_ProvideBaseURLProviderFactory.create(remoteDataModuleParam, provideBaseURLManagerProvider));
      this.getDeviceIdServiceProvider = new GetDeviceIdServiceProvider(commonComponentContractParam);
      // Auth storage is cached and built from the key-value store; both the headers provider and
      // getAuthStorage() read this one instance.
      this.provideAuthStorageProvider = DoubleCheck.provider(AuthModule_ProvideAuthStorage$caltavio_android_dataFactory.create(authModuleParam, getKeyValueStorageProvider));
      // Needs context, device id and auth storage, so all three providers must already be
      // assigned.
      this.provideAuthHeadersProvider = AuthModule_ProvideAuthHeaders$caltavio_android_dataFactory.create(authModuleParam, getContextProvider, getDeviceIdServiceProvider, provideAuthStorageProvider);
      // The client captures the headers provider, which is why the headers provider must be
      // assigned first.
      this.provideOkHttpClientProvider = DoubleCheck.provider(ApolloGraphQLModule_ProvideOkHttpClient$caltavio_android_dataFactory.create(apolloGraphQLModuleParam, provideAuthHeadersProvider));
      // The three remote services are each cached and each built from the same base URL provider
      // and client, so one service request builds the client once for all three.
      this.provideCaltavioTopicsRemoteServiceProvider = DoubleCheck.provider(ApolloGraphQLModule_ProvideCaltavioTopicsRemoteService$caltavio_android_dataFactory.create(apolloGraphQLModuleParam, provideBaseURLProvider, provideOkHttpClientProvider));
      this.provideKillSwitchRemoteServiceProvider = DoubleCheck.provider(ApolloGraphQLModule_ProvideKillSwitchRemoteService$caltavio_android_dataFactory.create(apolloGraphQLModuleParam, provideBaseURLProvider, provideOkHttpClientProvider));
      this.provideContentsRemoteServiceProvider = DoubleCheck.provider(ApolloGraphQLModule_ProvideContentsRemoteService$caltavio_android_dataFactory.create(apolloGraphQLModuleParam, provideBaseURLProvider, provideOkHttpClientProvider));
    }

    /**
     * Bridge getters return the same instance on every call within one component because each
     * reads a DoubleCheck-wrapped provider.
     */
    @Override
    public BridgeChatRoomDataSource getBridgeChatRoomDataSource() {
      return bindBridgeChatRoomDataSourceProvider.get();
    }

    @Override
    public BridgeMessageDataSource getBridgeMessageDataSource() {
      return bindBridgeMessageDataSourceProvider.get();
    }

    @Override
    public BridgeAttachmentDataSource getBridgeAttachmentDataSource() {
      return bindBridgeAttachmentDataSourceProvider.get();
    }

    @Override
    public BridgeContactDataSource getBridgeContactDataSource() {
      return bindBridgeContactDataSourceProvider.get();
    }

    @Override
    public BridgeFileOpenDataSource getBridgeFileOpenDataSource() {
      return bindBridgeFileOpenDataSourceProvider.get();
    }

    @Override
    public BridgeFolderContentDataSource getBridgeFolderContentDataSource() {
      return bindBridgeFolderContentDataSourceProvider.get();
    }

    @Override
    public BridgeCaltavioContentDataSource getBridgeCaltavioContentDataSource() {
      return bindBridgeCaltavioContentDataSourceProvider.get();
    }

    @Override
    public BridgePendingSyncActionDataSource getBridgePendingSyncActionDataSource() {
      return bindBridgePendingSyncActionDataSourceProvider.get();
    }

    @Override
    public BridgeConflictDataSource getBridgeConflictDataSource() {
      return bindBridgeConflictDataSourceProvider.get();
    }

    /**
     * Unlike the other getters, this one calls the static provider method directly with no inputs
     * and no caching, so each call produces its result afresh.
     */
    @Override
    public LocalDataSourceNuke getLocalDataSourceNuke() {
      return LocalDataSourceBindingsModule_Providers_ProvidesLocalDataSourceNuke$caltavio_android_dataFactory.providesLocalDataSourceNuke$caltavio_android_data();
    }

    /**
     * Returns the cached chat rooms box; it shares the BoxStore with the bridge chat room source
     * but is a different object.
     */
    @Override
    public ChatRoomLocalDataSource getChatRoomDataSource() {
      return bindLocalChatRoomDataSourceProvider.get();
    }

    @Override
    public MessageLocalDataSource getMessageDataSource() {
      return bindLocalMessageDataSourceProvider.get();
    }

    @Override
    public AttachmentLocalDataSource getAttachmentDataSource() {
      return bindLocalAttachmentDataSourceProvider.get();
    }

    @Override
    public ContactLocalDataSource getContactDataSource() {
      return bindLocalContactDataSourceProvider.get();
    }

    @Override
    public FileOpenLocalDataSource getFileOpenDataSource() {
      return bindLocalFileOpenDataSourceProvider.get();
    }

    @Override
    public FolderContentLocalDataSource getFolderContentDataSource() {
      return bindLocalFolderContentDataSourceProvider.get();
    }

    @Override
    public CaltavioContentLocalDataSource getCaltavioContentDataSource() {
      return bindCaltavioContentDataSourceProvider.get();
    }

    @Override
    public PendingSyncActionLocalDataSource getPendingSyncActionDataSource() {
      return bindPendingSyncActionDataSourceProvider.get();
    }

    @Override
    public ConflictLocalDataSource getConflictDataSource() {
      return bindConflictDataSourceProvider.get();
    }

    /**
     * Bypasses provideAuthHeadersProvider and calls the module method directly, so each call
     * builds a new headers list from the contract's current context and device id service; only
     * the auth storage comes from the cached provider. A null from the contract throws a
     * NullPointerException here.
     */
    @Override
    public AuthHeadersList getAuthHeadersList() {
      return AuthModule_ProvideAuthHeaders$caltavio_android_dataFactory.provideAuthHeaders$caltavio_android_data(authModule, Preconditions.checkNotNullFromComponent(commonComponentContract.getContext()), Preconditions.checkNotNullFromComponent(commonComponentContract.getDeviceIdService()), provideAuthStorageProvider.get());
    }

    /**
     * Same instance that the auth headers inside the OkHttpClient were built from, so changes made
     * through it are seen by any headers list that reads from it.
     */
    @Override
    public AuthStorage getAuthStorage() {
      return provideAuthStorageProvider.get();
    }

    /**
     * The manager is shared with the base URL provider, so changes made through it are visible to
     * the remote services' provider.
     */
    @Override
    public BaseURLManager getBaseURLManager() {
      return provideBaseURLManagerProvider.get();
    }

    @Override
    public BaseURLProvider getBaseURLProvider() {
      return provideBaseURLProvider.get();
    }

    /**
     * The first call here may also build the shared OkHttpClient and base URL provider if no other
     * remote service has been requested yet.
     */
    @Override
    public CaltavioTopicRemoteService getCaltavioTopicRemoteService() {
      return provideCaltavioTopicsRemoteServiceProvider.get();
    }

    @Override
    public KillSwitchRemoteService getKillSwitchRemoteService() {
      return provideKillSwitchRemoteServiceProvider.get();
    }

    @Override
    public ContentsRemoteService getContentsRemoteService() {
      return provideContentsRemoteServiceProvider.get();
    }

    /**
     * Adapts a contract method to a Provider; it resolves on every get(), and a null from the
     * contract throws a NullPointerException rather than flowing into the graph.
     */
    private static final class GetContextProvider implements Provider<Context> {
      private final CommonComponentContract commonComponentContract;

      GetContextProvider(CommonComponentContract commonComponentContract) {
        this.commonComponentContract = commonComponentContract;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(commonComponentContract.getContext());
      }
    }

    /**
     * Each get() reads the dispatcher provider from the contract anew; boxes receive it through
     * this adapter when they are constructed.
     */
    private static final class GetDispatcherProviderProvider implements Provider<DispatcherProvider> {
      private final CommonComponentContract commonComponentContract;

      GetDispatcherProviderProvider(CommonComponentContract commonComponentContract) {
        this.commonComponentContract = commonComponentContract;
      }

      @Override
      public DispatcherProvider get() {
        return Preconditions.checkNotNullFromComponent(commonComponentContract.getDispatcherProvider());
      }
    }

    /**
     * Called once per consumer build; the cached URL manager and auth storage therefore each read
     * it once.
     */
    private static final class GetKeyValueStorageProvider implements Provider<KeyValueStorage> {
      private final CommonComponentContract commonComponentContract;

      GetKeyValueStorageProvider(CommonComponentContract commonComponentContract) {
        this.commonComponentContract = commonComponentContract;
      }

      @Override
      public KeyValueStorage get() {
        return Preconditions.checkNotNullFromComponent(commonComponentContract.getKeyValueStorage());
      }
    }

    /**
     * Used both through the headers provider in the graph and, directly on the contract, by
     * getAuthHeadersList().
     */
    private static final class GetDeviceIdServiceProvider implements Provider<DeviceIdService> {
      private final CommonComponentContract commonComponentContract;

      GetDeviceIdServiceProvider(CommonComponentContract commonComponentContract) {
        this.commonComponentContract = commonComponentContract;
      }

      @Override
      public DeviceIdService get() {
        return Preconditions.checkNotNullFromComponent(commonComponentContract.getDeviceIdService());
      }
    }
  }
}
