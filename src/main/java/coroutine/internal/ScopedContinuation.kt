package coroutine.internal

import app.coroutines.InterceptedContinuation
import app.function.SuspendBlock
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * Runs a plain suspend block as a coroutine in the completion's context: the first resume starts
 * the block with the receiver, the second passes on the result it suspended with.
 */
public open class ScopedContinuation(
    completion: Continuation<Any?>,
    context: CoroutineContext,
    private val block: SuspendBlock,
    private val receiver: Any?
) : InterceptedContinuation(completion, context) {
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
