package app.flow

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow that runs collectChannel in a producer coroutine with the given context, and hands the
 * channel's values on to the collector. capacity uses Channel's constants (-3 lets the operator
 * skip the channel); onBufferOverflow is a BufferOverflow ordinal.
 */
public abstract class ChannelFlow<T>(
    @JvmField val context: CoroutineContext,
    @JvmField val capacity: Int,
    @JvmField val onBufferOverflow: Int
) : Flow<T> {
    abstract suspend fun collectChannel(scope: ProducerScope<T>)

    abstract fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: Int): ChannelFlow<T>

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<T>): Unit = coroutineScope {
        FlowCollectTask(this@ChannelFlow as ChannelFlow<Any?>, collector as FlowCollector<Any?>).perform(this)
    }
}
