package org.caltavio.android.data.inject

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import okhttp3.OkHttpClient

import org.caltavio.android.data.remote.apollo.graphql.ApolloClientFactory
import org.caltavio.android.data.remote.apollo.graphql.AuthorizationInterceptor
import org.caltavio.android.data.remote.apollo.graphql.contents.DefaultContentsRemoteService
import org.caltavio.android.data.remote.apollo.graphql.killswitch.DefaultKillSwitchRemoteService
import org.caltavio.android.data.remote.apollo.graphql.medbeetopic.DefaultCaltavioTopicRemoteService
import org.caltavio.data.remote.api.auth.AuthHeadersList
import org.caltavio.data.remote.api.contents.ContentsRemoteService
import org.caltavio.data.remote.api.killswitch.KillSwitchRemoteService
import org.caltavio.data.remote.api.medbeetopic.CaltavioTopicRemoteService
import org.caltavio.data.remote.api.url.BaseURLProvider

@Module
class ApolloGraphQLModule {

  @Provides
  @Singleton
  internal fun provideKillSwitchRemoteService(
    baseURLProvider: BaseURLProvider,
    okHttpClient: OkHttpClient,
  ): KillSwitchRemoteService = DefaultKillSwitchRemoteService(
    apolloClientFactory = getApolloClientFactory(baseURLProvider, okHttpClient)
  )

  @Provides
  @Singleton
  internal fun provideCaltavioTopicsRemoteService(
    baseURLProvider: BaseURLProvider,
    okHttpClient: OkHttpClient,
  ): CaltavioTopicRemoteService = DefaultCaltavioTopicRemoteService(
    apolloClientFactory = getApolloClientFactory(baseURLProvider, okHttpClient)
  )

  @Provides
  @Singleton
  internal fun provideContentsRemoteService(
    baseURLProvider: BaseURLProvider,
    okHttpClient: OkHttpClient,
  ): ContentsRemoteService = DefaultContentsRemoteService(
    apolloClientFactory = getApolloClientFactory(baseURLProvider, okHttpClient)
  )

  /**
   * One client for all GraphQL services. Every request passes through AuthorizationInterceptor,
   * which holds this single AuthHeadersList instance.
   */
  @Provides
  @Singleton
  internal fun provideOkHttpClient(
    authHeadersList: AuthHeadersList,
  ): OkHttpClient = OkHttpClient.Builder()
    .addInterceptor(
      AuthorizationInterceptor(authHeadersList)
    )
    .build()

  /**
   * Only the first call builds the factory. Later calls return the cached one, so every service of
   * this component shares one factory, which follows the component's base URL and headers.
   */
  private fun getApolloClientFactory(
    baseURLProvider: BaseURLProvider,
    okHttpClient: OkHttpClient,
  ): ApolloClientFactory = apolloClientFactory ?: ApolloClientFactory(
    baseUrlProvider = baseURLProvider,
    okHttpClient = okHttpClient,
  ).also {
    apolloClientFactory = it
  }

  /**
   * The cache is in the module instance, which belongs to one component, so a second component in
   * the same process builds its own factory.
   */
  // Created once per component and reused by every remote service.
  private var apolloClientFactory: ApolloClientFactory? = null
}
