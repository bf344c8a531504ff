/*
 * Builds GuidelineFitFolderService from three providers: the remote topic service, the folder
 * serializer and a key-value store. create and the constructor only keep the providers. Each get
 * call asks every provider for one value, in constructor order, and passes them to newInstance,
 * which calls the service constructor directly. Whether repeated get calls share dependencies
 * depends on what each provider returns.
 */
package org.caltavio.android.feature.caltavio.logic;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.caltavio.common.kvstore.api.KeyValueStorage;
import org.caltavio.data.remote.api.medbeetopic.CaltavioTopicRemoteService;

public final class GuidelineFitFolderService_Factory implements Factory<GuidelineFitFolderService> {
  private final Provider<CaltavioTopicRemoteService> caltavioTopicRemoteServiceProvider;

  private final Provider<GuidelineFitFolderSerializer> serializerProvider;

  private final Provider<KeyValueStorage> keyValueStorageProvider;

  public GuidelineFitFolderService_Factory(
      Provider<CaltavioTopicRemoteService> caltavioTopicRemoteServiceProvider,
      Provider<GuidelineFitFolderSerializer> serializerProvider,
      Provider<KeyValueStorage> keyValueStorageProvider) {
    this.caltavioTopicRemoteServiceProvider = caltavioTopicRemoteServiceProvider;
    this.serializerProvider = serializerProvider;
    this.keyValueStorageProvider = keyValueStorageProvider;
  }

  @Override
  public GuidelineFitFolderService get() {
    // The providers are read here at call time, not when the factory is built, and no resulting
    // service is cached, so each call yields a new instance.
    return newInstance(caltavioTopicRemoteServiceProvider.get(), serializerProvider.get(), keyValueStorageProvider.get());
  }

  public static GuidelineFitFolderService_Factory create(
      Provider<CaltavioTopicRemoteService> caltavioTopicRemoteServiceProvider,
      Provider<GuidelineFitFolderSerializer> serializerProvider,
      Provider<KeyValueStorage> keyValueStorageProvider) {
    return new GuidelineFitFolderService_Factory(caltavioTopicRemoteServiceProvider, serializerProvider, keyValueStorageProvider);
  }

  public static GuidelineFitFolderService newInstance(
      CaltavioTopicRemoteService caltavioTopicRemoteService, GuidelineFitFolderSerializer serializer,
      KeyValueStorage keyValueStorage) {
    return new GuidelineFitFolderService(caltavioTopicRemoteService, serializer, keyValueStorage);
  }
}
