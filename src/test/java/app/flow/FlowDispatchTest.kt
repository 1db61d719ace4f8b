/*
 * Checks that values from FlowTransformOperator reach the collector on the caller's thread. Each
 * emitted pair carries the thread it was emitted on, so the collector can compare that thread with
 * the caller's and its own. All three values must arrive in order 1, 2, 3 under both contexts.
 */
package app.flow

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class FlowDispatchTest {
    @Test
    fun collectedAcrossDispatchers() = runBlocking {
        val caller = Thread.currentThread()
        val upstream = flow {
            for (i in 1..3) emit(i to Thread.currentThread())
        }
        // Another dispatcher: the values go through the producer's channel.
        val seen = mutableListOf<Int>()
        FlowTransformOperator(upstream, Dispatchers.IO, -3, 0).collect { (i, thread) ->
            assertNotEquals(caller, thread)
            assertEquals(caller, Thread.currentThread())
            seen += i
        }
        assertEquals(listOf(1, 2, 3), seen)
        // Same dispatcher: collected in place, no thread change.
        seen.clear()
        FlowTransformOperator(upstream, CoroutineName("x"), -3, 0).collect { (i, thread) ->
            assertEquals(caller, thread)
            seen += i
        }
        assertEquals(listOf(1, 2, 3), seen)
    }
}
