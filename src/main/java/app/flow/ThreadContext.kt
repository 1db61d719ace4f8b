/*
 * Holds shared sentinel symbols and withUndispatched. withUndispatched runs a suspending block in
 * the current thread without dispatching, with the context's thread elements applied until the
 * block returns or first suspends.
 */
package app.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

public val NULL_SYMBOL: Symbol = Symbol("NULL")

public val UNINITIALIZED_SYMBOL: Symbol = Symbol("UNINITIALIZED")

internal suspend fun <T> withUndispatched(
    context: CoroutineContext,
    value: Any?,
    countOrElement: Any?,
    block: suspend (Any?) -> T
): T = suspendCoroutineUninterceptedOrReturn { uCont ->
    val state = ThreadContextBridge.updateThreadContext(context, countOrElement)
    try {
        // Start the block undispatched on a continuation that carries the new context
        @Suppress("UNCHECKED_CAST")
        (block as (Any?, Continuation<T>) -> Any?).invoke(value, ContextContinuation(uCont, context))
    } finally {
        // Restored in finally, so the thread is reset even when the block throws.
        ThreadContextBridge.restoreThreadContext(context, state)
    }
}

@PublishedApi
internal val EMPTY_PARAMS = arrayOf<Continuation<*>>()
