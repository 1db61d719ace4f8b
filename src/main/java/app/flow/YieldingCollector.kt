package app.flow

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.yield

/**
 * Tags every value with sourceIndex so that the receiver can tell the sources apart.
 */
public class YieldingCollector(private val channels: SendChannel<Any?>,
                               private val sourceIndex: Int) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        channels.send(IndexedValue(sourceIndex, value = value))
        // Yielding after each send lets other coroutines run between emissions.
        yield()
    }
}
