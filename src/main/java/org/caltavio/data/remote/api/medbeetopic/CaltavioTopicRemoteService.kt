/*
 * Declares one suspending call that returns a list of CaltavioTopic values.
 */
package org.caltavio.data.remote.api.medbeetopic

interface CaltavioTopicRemoteService{
    suspend fun getCaltavioTopics(
    ): List<CaltavioTopic>
}
