package app.coroutines.holder

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Receiver and completion of a coroutine made by KotlinSupport.coroutineOf; result holds the
 * coroutine's next step until it finishes.
 */
public class CoroutineHolder : Continuation<Any?> {
    @JvmField
    var result: Continuation<Any?>? = null

    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    // The coroutine has ended: a failure is rethrown, and no step is left.
    override fun resumeWith(result: Result<Any?>) {
        result.getOrThrow()
        this.result = null
    }
}
