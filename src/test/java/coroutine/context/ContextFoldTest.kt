/*
 * Checks a context combined from two elements with different keys. Fold visits a then b, and
 * lookup by key gives the element itself. Removing one key leaves the other element alone rather
 * than a combination, removing both gives EmptyContext, and adding EmptyContext returns the same
 * context.
 */
package coroutine.context

import kotlin.coroutines.CoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class ContextFoldTest {
    private class Named(val name: String, key: CoroutineContext.Key<*>) : AbstractContextElement(key) {
        override fun toString() = name
    }

    private object KeyA : CoroutineContext.Key<Named>
    private object KeyB : CoroutineContext.Key<Named>

    @Test
    fun foldAndMinusKey() {
        val a = Named("a", KeyA)
        val b = Named("b", KeyB)
        val ctx = a + b
        assertEquals("ab", ctx.fold("") { acc, e -> acc + e })
        assertEquals("[a, b]", ctx.toString())
        assertSame(b, ctx[KeyB])
        assertSame(a, ctx.minusKey(KeyB))
        assertSame(EmptyContext, ctx.minusKey(KeyB).minusKey(KeyA))
        assertNull(ctx.minusKey(KeyA)[KeyA])
        assertSame(ctx, ctx + EmptyContext)
    }
}
