/*
 * Runs the topics GraphQL query and turns each non-null node into a CaltavioTopic with its name
 * and folder id, while Apollo exceptions and error responses give an empty list rather than
 * throwing.
 */
package org.caltavio.android.data.remote.apollo.graphql.medbeetopic

import com.apollographql.apollo.coroutines.await
import com.apollographql.apollo.exception.ApolloException
import org.caltavio.android.data.remote.apollo.graphql.ApolloClientFactory
import org.caltavio.android.graphql.CaltavioTopicsQuery
import org.caltavio.data.remote.api.medbeetopic.CaltavioTopic
import org.caltavio.data.remote.api.medbeetopic.CaltavioTopicRemoteService

class DefaultCaltavioTopicRemoteService(
  private val apolloClientFactory: ApolloClientFactory
) : CaltavioTopicRemoteService {

  override suspend fun getCaltavioTopics(): List<CaltavioTopic> {
    val response = try {
      apolloClientFactory.apolloClient()
        .query(CaltavioTopicsQuery())
        .await()
    } catch (e: ApolloException) {
      e.printStackTrace()
      return emptyList()
    }
    // Any GraphQL error discards the whole response, even when partial data came back.
    if (response.hasErrors()) {
      return emptyList()
    } else {
      // A null at data, topics or nodes also yields an empty list.
      return response.data?.caltavioTopics?.nodes?.filterNotNull()?.map {
        CaltavioTopic(
          name = it.name,
          folderId = it.folder.id
        )
      } ?: emptyList()
    }
  }
}
