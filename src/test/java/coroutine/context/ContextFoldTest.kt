package coroutine.context

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class ContextFoldTest {
    private class Named(val name: String, key: NoOpCallback) : AbstractContextElement(key) {
        override fun toString() = name
    }

    private object KeyA : CoroutineKey<Named>
    private object KeyB : CoroutineKey<Named>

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
