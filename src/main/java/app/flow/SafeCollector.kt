package app.flow

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps a collector so that each value reaches it in the collector's own context, emitContext,
 * undispatched, whatever context the upstream emits in.
 */
public class SafeCollector<T>(private val collector: FlowCollector<T>, private val emitContext: CoroutineContext) :
    FlowCollector<T> {
    private val countOrElement = ThreadContextBridge.threadContextElements(emitContext)

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T): Unit =
        withUndispatched(emitContext, value, countOrElement) { collector.emit(it as T) }
}
