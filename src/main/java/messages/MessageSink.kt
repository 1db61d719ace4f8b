package messages

/** Takes reported messages, plain or as a MessageFormat pattern with its arguments. */
interface MessageSink {
    fun report(s1: String)
    fun reportFormatted(tag: String, args: Array<Any?>)
}

/** The records a sink collected, in order. */
class MessageList : ArrayList<Any?>()
