package coroutine.internal

import app.function.SuspendBlock
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

/**
 * ScopedContinuation for a completion whose context is EmptyCoroutineContext: with no
 * interceptor, the block runs on whatever thread resumes it.
 */
public class UnconfinedContinuation(
    completion: Continuation<Any?>,
    block: SuspendBlock,
    receiver: Any?
) : ScopedContinuation(completion, EmptyCoroutineContext, block, receiver)
