/*
 * Exception raised by the kill switch check; each of its five constructors passes its arguments
 * unchanged to the matching Exception constructor.
 */
package org.caltavio.android.common.bridge.killswitch

class KillSwitchException : Exception {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
    /**
     * enableSuppression and writableStackTrace keep their standard Throwable meaning.
     */
    constructor(message: String?, cause: Throwable?, enableSuppression: Boolean, writableStackTrace: Boolean) : super(message, cause, enableSuppression, writableStackTrace)
}
