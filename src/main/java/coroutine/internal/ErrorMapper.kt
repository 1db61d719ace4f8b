package coroutine.internal

/**
 * Calls a channel's onUndeliveredElement handler for an element that was not delivered.
 */
object ErrorMapper {

    /**
     * Returns the handler's exception (added to undeliveredException when there is one), or null
     * when the handler ran without throwing.
     */
    @JvmStatic
    fun mapError(
        onUndeliveredElement: Function1<*, *>,
        element: Any?,
        undeliveredException: Throwable?
    ): Throwable? {
        try {
            @Suppress("UNCHECKED_CAST")
            (onUndeliveredElement as (Any?) -> Any?).invoke(element)
        } catch (ex: Throwable) {
            if (undeliveredException != null && undeliveredException.cause !== ex) {
                undeliveredException.addSuppressed(ex)
            } else {
                return RuntimeException("Exception in undelivered element handler for $element", ex)
            }
        }
        return undeliveredException
    }
}
