package push

/** A push's kind, by its `type` value (the server's event names). */
enum class PushType(val wireName: String) {
    CONTACT_REQUESTED("contact:requested"),
    CONTACT_ACCEPTED("contact:accepted"),
    CHAT_MESSAGE_NEW("chat_message:new"),
    NAVIGATION_LINK("navigation:link"),
    UNKNOWN("")
}
