package push

/** The fields of a push the shell shows; [data] is the push's data map. */
class PushPayload(private val data: Map<String, String>) {

    fun type(): PushType = PushType.entries.firstOrNull { it.wireName == data["type"] } ?: PushType.UNKNOWN

    fun id(): Long = data["id"]?.toLongOrNull() ?: 0

    fun userId(): String? = data["user_id"]

    fun chatId(): String? = data["chat_id"]

    fun link(): String? = data["link"]

    fun title(): String? = data["title"] ?: data["name"]

    fun body(): String? = data["body"] ?: data["message"]

    fun imageUrl(): String? = data["image_url"] ?: data["avatar_url"]
}
