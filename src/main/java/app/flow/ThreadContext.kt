package app.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

public val NULL_SYMBOL: Symbol = Symbol("NULL")

public val UNINITIALIZED_SYMBOL: Symbol = Symbol("UNINITIALIZED")

internal suspend fun <T> withUndispatched(
    context: CoroutineContext,
    collector: Any?,
    oldContext: Any?,
    block: suspend (Any?) -> T
): T = suspendCoroutineUninterceptedOrReturn { uCont ->
    val state = ErrorMapper.updateThreadContext(context, oldContext)
    try {
        // Start the block undispatched on a continuation that carries the new context
        @Suppress("UNCHECKED_CAST")
        (block as (Any?, Continuation<T>) -> Any?).invoke(collector, ContextContinuation(uCont, context))
    } finally {
        ErrorMapper.restoreThreadContext(context, state)
    }
}

@PublishedApi
internal val EMPTY_PARAMS = arrayOf<Continuation<*>>()
