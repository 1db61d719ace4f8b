package channels

/** Where a dispatched message is delivered. */
fun interface ChannelTarget {
    fun deliver(message: String, code: Int)
}
