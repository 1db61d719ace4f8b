/*
 * Tests small utilities by their observable results: bit reads in both byte orders, a capped input
 * stream with mark and reset, and a bottom-up file walk. It also covers functions picked by a
 * numeric code, Base64 and hex codecs, character ranges, and lazy values in each LazyMode.
 */
package app

import app.async.MathFunction
import app.files.WalkSequence
import app.io.BitInputStream
import app.range.CharProgression
import app.range.CharRange
import app.session.KotlinSupport
import app.util.tuple.LazyMode
import io.limited.LimitedInputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.nio.ByteOrder
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class UtilityTest {
    private fun bits(order: ByteOrder) = BitInputStream(ByteArrayInputStream(byteArrayOf(0x12, 0x34)), order)

    @Test
    fun streams() {
        val le = bits(ByteOrder.LITTLE_ENDIAN)
        // Little-endian takes low bits first. Four bits give 0x2 from 0x12, and the next eight
        // join its high nibble 0x1 with the low nibble 4 of 0x34 as 0x41. With only four bits
        // left, a read of eight gives -1.
        assertEquals(0x2L, le.readBits(4))
        assertEquals(0x41L, le.readBits(8))
        assertEquals(-1L, le.readBits(8))
        val be = bits(ByteOrder.BIG_ENDIAN)
        // Big-endian takes high bits first: 0x1, then 0x2 and 0x3 across the byte boundary as
        // 0x23. Both bytes have then been pulled from the stream, so the count is 2.
        assertEquals(0x1L, be.readBits(4))
        assertEquals(0x23L, be.readBits(8))
        assertEquals(2L, be.countingStream.count)

        // Ten bytes 0 to 9 are capped at 4. After skipping byte 0, mark and reset return to byte
        // 1, so the bulk read gets bytes 1 to 3, three in all, and the cap then ends the stream.
        val limited = LimitedInputStream(ByteArrayInputStream(ByteArray(10) { it.toByte() }), 4)
        assertEquals(1L, limited.skip(1))
        limited.mark(10)
        assertEquals(1, limited.read())
        limited.reset()
        assertEquals(3, limited.read(ByteArray(10)))
        assertEquals(-1, limited.read())
        // reset before any mark goes back to the start, and the cap still holds
        val unmarked = LimitedInputStream(ByteArrayInputStream(ByteArray(10)), 2)
        unmarked.read(ByteArray(5))
        unmarked.reset()
        assertEquals(2, unmarked.read(ByteArray(5)))
        assertEquals(-1, unmarked.read())
    }

    @Test
    fun fileWalkIsBottomUp() {
        val root = Files.createTempDirectory("walk").toFile()
        try {
            val sub = File(root, "sub").apply { mkdir() }
            val file = File(sub, "f.txt").apply { writeText("x") }
            // A directory's children come before the directory itself, and a plain file yields
            // only itself.
            assertEquals(listOf(file, sub, root), WalkSequence(root).toList())
            assertEquals(listOf(file), WalkSequence(file).toList())
        } finally {
            root.deleteRecursively()
        }
    }

    @Test
    fun functions() {
        val mod = MathFunction(28)
        assertFalse(mod.acceptsArgumentCount(1))
        assertTrue(mod.acceptsArgumentCount(2))
        assertEquals(1.0, mod.evaluate(doubleArrayOf(7.0, 3.0), 2), 0.0)
        assertFalse(MathFunction(25).acceptsArgumentCount(3))
        assertEquals(3.0, MathFunction(25).evaluate(doubleArrayOf(8.0, 2.0), 2), 1e-12)
        assertFalse(MathFunction(15).acceptsArgumentCount(0))
        assertFalse(MathFunction(29).acceptsArgumentCount(1))
        assertEquals("mod(x, y)", mod.toString())

        assertEquals("hello", MathFunction.decodeBase64("aGVsbG8=")!!.utf8())
        assertEquals("\u00ff\u00ff", MathFunction.decodeBase64("__-_")!!.string(Charsets.ISO_8859_1).substring(0, 2))
        // A character outside the Base64 alphabet makes decoding return null. A non-hex character
        // makes decodeHex throw IllegalArgumentException, and hex output comes back lower case.
        assertNull(MathFunction.decodeBase64("aGV*"))
        assertEquals("a50f", MathFunction.decodeHex("A50f").hex())
        assertTrue(runCatching { MathFunction.decodeHex("zz") }.exceptionOrNull() is IllegalArgumentException)
        assertEquals("h\u00e9", MathFunction.encodeUtf8("h\u00e9").utf8())
    }

    @Test
    fun rangesAndLazyValues() {
        assertEquals(listOf('a', 'c', 'e'), CharProgression('a', 'f', 2).toList())
        assertEquals(listOf('a', 'b', 'c'), CharRange('a', 'c').toList())
        assertTrue('b' in CharRange('a', 'c'))
        assertEquals(CharRange.EMPTY, CharRange('z', 'a'))
        assertEquals("a..c", CharRange('a', 'c').toString())
        with(KotlinSupport) { 5 downTo 2 }.let { assertEquals(listOf(5, 2, -1), listOf(it.first, it.last, it.step)) }

        // For each mode the initializer runs exactly once: two reads of value both give 1 and
        // calls stays at 1.
        for (mode in LazyMode.values()) {
            var calls = 0
            val lazy = KotlinSupport.createLazy(mode) { ++calls }
            assertFalse(lazy.isInitialized)
            assertEquals(1, lazy.value)
            assertEquals(1, lazy.value)
            assertTrue(lazy.isInitialized)
            assertEquals(1, calls)
        }
        assertEquals("Lazy value not initialized yet.", KotlinSupport.createLazy(LazyMode.PUBLICATION) { 1 }.toString())
    }
}
