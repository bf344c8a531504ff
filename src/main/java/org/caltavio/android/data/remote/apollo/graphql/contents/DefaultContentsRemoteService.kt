/*
 * Looks up a content item's metadata by id through ContentMetaQuery, using the client from
 * ApolloClientFactory, and maps the result to a ContentMeta whose type comes from the item's
 * __typename. The mapping helpers throw on an unknown type, and findContentMetaById turns that
 * throw, or any Apollo failure, into null.
 */
package org.caltavio.android.data.remote.apollo.graphql.contents

import com.apollographql.apollo.coroutines.await
import com.apollographql.apollo.exception.ApolloException
import org.caltavio.android.data.remote.apollo.graphql.ApolloClientFactory
import org.caltavio.android.graphql.ContentMetaQuery
import org.caltavio.data.model.CaltavioContentType
import org.caltavio.data.remote.api.contents.ContentMeta
import org.caltavio.data.remote.api.contents.ContentsRemoteService

class DefaultContentsRemoteService(
    private val apolloClientFactory: ApolloClientFactory
) : ContentsRemoteService {

    /**
     * Returns null when the content is absent, the request throws ApolloException or the
     * __typename is not a known content type.
     */
    override suspend fun findContentMetaById(id: String): ContentMeta? {
        return try {
            val response = apolloClientFactory.apolloClient()
                .query(ContentMetaQuery(id))
                .await()

            // Null data or null content returns null without any mapping.
            response.data?.content?.toContentMeta()

        } catch (ex: ApolloException) {
            ex.printStackTrace()
            null
        } catch (ex: IllegalArgumentException) {
            null
        }
    }

    private fun ContentMetaQuery.Content.toContentMeta(): ContentMeta {
        return ContentMeta(id, name, __typename.toCaltavioContentType())

    }

    private fun String.toCaltavioContentType(): CaltavioContentType {
        // Matching ignores case, so "Article" and "ARTICLE" both become ARTICLE. Any other name
        // throws, and findContentMetaById catches that.
        return when (this.lowercase()) {
            "article" -> CaltavioContentType.ARTICLE
            "link" -> CaltavioContentType.LINK
            "document" -> CaltavioContentType.DOCUMENT
            else -> throw IllegalArgumentException("$this is not a valid content meta type.")
        }
    }
}
