package app.validation

/**
 * Receives failures as a message pattern with its arguments, or as a plain message.
 */
interface MessageSink {
    fun fail(message: String, args: Array<Any?>)

    fun error(message: String)
}
