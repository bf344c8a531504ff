package event

sealed interface NavigationEvent {
    /** Show the screen that asks to allow notifications. */
    object Navigate : NavigationEvent
}
