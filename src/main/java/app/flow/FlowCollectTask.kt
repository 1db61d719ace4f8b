/*
 * Runs a ChannelFlow's upstream in its own producer coroutine and feeds a collector from it.
 * perform sizes a channel from the flow's capacity and overflow settings and merges the flow's
 * context into the caller's scope. It then starts the producer on that channel and drains it into
 * the collector, so perform suspends until the producer's channel closes.
 */
package app.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.newCoroutineContext
import kotlin.coroutines.ContinuationInterceptor

public class FlowCollectTask(
     val flow: ChannelFlow<Any?>,
    private val collector: FlowCollector<Any?>
) {

    @OptIn(ExperimentalCoroutinesApi::class, DelicateCoroutinesApi::class)
    suspend fun perform(coroutineScope: CoroutineScope) {
        val nCapacity = flow.capacity
        // Capacity -3 falls back to the buffered default
        val capacityValue = if (nCapacity == -3) {
            Channel.BUFFERED
        } else {
            nCapacity
        }
        // onBufferOverflow is used as an index into the enum: 0 is SUSPEND, 1 DROP_OLDEST and 2
        // DROP_LATEST, and any other value throws.
        val channelInstance = Channel<Any?>(capacityValue, BufferOverflow.entries[flow.onBufferOverflow])
        val currentContext = coroutineScope.coroutineContext
        val transformedContext = coroutineScope.newCoroutineContext(flow.context)

        // If the merged context has no interceptor, Dispatchers.Default is added so the producer
        // has a dispatcher to run on.
        val adjustedContext = if (transformedContext != Dispatchers.Default
                && transformedContext[ContinuationInterceptor].let { it == null }) {
            transformedContext.plus(Dispatchers.Default)
        } else {
            transformedContext
        }

        val producerCoroutine = ProducerCoroutine(adjustedContext, channelInstance)
        val blockFunction: suspend (ProducerScope<Any?>) -> Unit = { flow.collectChannel(it) }
        // ATOMIC start means the producer's block still begins even if the scope is cancelled
        // before it starts.
        producerCoroutine.start(CoroutineStart.ATOMIC, producerCoroutine, blockFunction)
        collector.emitAll(producerCoroutine)
    }
}
