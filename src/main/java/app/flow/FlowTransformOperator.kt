/*
 * Wraps an upstream flow as a ChannelFlow whose context, capacity and overflow policy can be
 * replaced by fusion. collect skips the channel when capacity is -3 and the merged context either
 * matches the caller's or keeps its dispatcher. Any other case falls back to ChannelFlow's own
 * collect.
 */
package app.flow

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SendingCollector

@OptIn(InternalCoroutinesApi::class)
public class FlowTransformOperator<T>(
    val flow: Flow<T>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: Int
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {
    /**
     * On the channel path, each upstream value is sent into the producer scope by a
     * SendingCollector.
     */
    override suspend fun collectChannel(scope: ProducerScope<T>) = flow.collect(SendingCollector(scope))

    override suspend fun collect(collector: FlowCollector<T>) {
        // Capacity -3: collect directly when the context allows it
        if (capacity == -3) {
            val currentContext = coroutineContext
            val newContext = currentContext.plus(context)
            // If adding the operator's context changes nothing, upstream is collected in place
            // with no channel and no context switch.
            if (newContext == currentContext) return flow.collect(collector)
            // The same dispatcher but different other elements skips the channel. Only the thread
            // context is swapped, and the collector is wrapped unless it is already a
            // SendingCollector.
            if (newContext[ContinuationInterceptor].let { it == currentContext[ContinuationInterceptor] }) {
                val safeCollector = collector as? SendingCollector<*> ?: SafeCollector(collector, currentContext)
                // withUndispatched starts the upstream collect at once in the current thread, with
                // newContext installed, and passes safeCollector as the block's argument.
                return withUndispatched(newContext, safeCollector,
                    ThreadContextBridge.threadContextElements(newContext)) { t ->
                    flow.collect(t as FlowCollector<T>) } } }
        return super.collect(collector) }
    /**
     * Fusion keeps the same upstream and only swaps the three settings, so chained operators don't
     * nest.
     */
    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: Int): ChannelFlow<T>
            = FlowTransformOperator(flow, context, capacity, onBufferOverflow)
    override fun toString(): String = "$flow -> ${super.toString()}" }
