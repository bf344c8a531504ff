/*
 * Wraps the data map of a Firebase message in a PushPayload for field access.
 */
package push

import com.google.firebase.messaging.RemoteMessage

object PushParser {

    fun parse(message: RemoteMessage): PushPayload = PushPayload(message.data)
}
