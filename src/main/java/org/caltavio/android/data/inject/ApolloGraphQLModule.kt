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
   * Only the first call builds the factory. Later calls return the cached one and ignore their
   * arguments, so every service uses the first caller's base URL provider and client.
   */
  private fun getApolloClientFactory(
    baseURLProvider: BaseURLProvider,
    okHttpClient: OkHttpClient,
  ): ApolloClientFactory = apolloClientFactory ?: ApolloClientFactory(
    baseURLProvider = baseURLProvider,
    okHttpClient = okHttpClient,
  ).also {
    apolloClientFactory = it
  }

  /**
   * The cache is in the companion, not the module instance, so a second component in the same
   * process also gets the first factory.
   */
  companion object{
    // Created once and reused by every remote service.
    private var apolloClientFactory: ApolloClientFactory? = null
  }
}
