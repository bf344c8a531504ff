/*
 * Asks the GraphQL server whether this client has expired and turns the answer into a KillSwitch.
 * A thrown ApolloException, a response with errors, missing data and an unrecognised expiration
 * shape all yield KillSwitch.Off, so only a well-formed error or warning expiration turns it On.
 */
package org.caltavio.android.data.remote.apollo.graphql.killswitch

import com.apollographql.apollo.coroutines.await
import com.apollographql.apollo.exception.ApolloException
import org.caltavio.android.data.remote.apollo.graphql.ApolloClientFactory
import org.caltavio.android.graphql.KillSwitchQuery
import org.caltavio.data.remote.api.killswitch.KillSwitch
import org.caltavio.data.remote.api.killswitch.KillSwitchRemoteService
import org.caltavio.data.remote.api.killswitch.KillSwitchType

class DefaultKillSwitchRemoteService(
    private val apolloClientFactory: ApolloClientFactory
) : KillSwitchRemoteService {

    override suspend fun inspectKillSwitch(): KillSwitch {

        val response = try {
            apolloClientFactory.apolloClient()
                .query(KillSwitchQuery())
                .await()
        } catch (ex: ApolloException) {
            ex.printStackTrace()
            return KillSwitch.Off
        }

        if (response.hasErrors()) {
            return KillSwitch.Off
        }
        // A missing client or a missing expiration means nothing has expired.
        return response.data?.client?.expiration?.let {

            // The error check runs before the warning check, so if both fragments are present, the
            // error page URL wins.
            when {
                it.asClientExpirationError != null -> KillSwitch.On(
                    KillSwitchType.Error(it.asClientExpirationError.pageUrl))
                it.asClientExpirationWarning != null -> KillSwitch.On(
                    KillSwitchType.Warning(it.asClientExpirationWarning.message))
                else -> {
                    //Protocol error
                    println("Protocol error in DefaultKillSwitchRemoteService")
                    KillSwitch.Off
                }
            }

        } ?: KillSwitch.Off
    }
}
