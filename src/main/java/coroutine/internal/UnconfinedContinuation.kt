package coroutine.internal

import app.coroutines.InterceptedContinuation
import app.function.SuspendBlock
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

/**
 * ScopedContinuation for a completion whose context is EmptyCoroutineContext: with no
 * interceptor, the block runs on whatever thread resumes it.
 */
public class UnconfinedContinuation(
    completion: Continuation<Any?>,
    private val block: SuspendBlock,
    private val receiver: Any?
) : InterceptedContinuation(completion, EmptyCoroutineContext) {
    private var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? = when (label) {
        0 -> {
            label = 1
            result.getOrThrow()
            (block as (Any?, Continuation<Any?>) -> Any?).invoke(receiver, this)
        }
        1 -> {
            label = 2
            result.getOrThrow()
        }
        else -> error("This coroutine had already completed")
    }
}
