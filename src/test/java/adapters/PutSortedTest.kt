/*
 * Checks DispatchAdapter.putSorted on a SortedArrayMap. Keys stay sorted with null first, and a
 * repeated key replaces its value. A map built with 2 ends at capacity 8 after five keys, and a
 * frozen map rejects any insert.
 */
package adapters

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class PutSortedTest {
    @Test
    fun sortedInsert() {
        val map = SortedArrayMap(2)
        for (key in listOf("m", "c", null, "x", "a")) DispatchAdapter.putSorted(key, key?.uppercase(), map)
        DispatchAdapter.putSorted("c", "C2", map)
        assertEquals(5, map.count)
        assertEquals(8, map.capacity)
        assertArrayEquals(arrayOf(null, "a", "c", "m", "x"), map.keyArray.copyOf(map.count))
        assertArrayEquals(arrayOf(null, "A", "C2", "M", "X"), map.valueArray.copyOf(map.count))
    }

    @Test(expected = UnsupportedOperationException::class)
    fun frozenRejects() {
        DispatchAdapter.putSorted("k", 1, SortedArrayMap().apply { frozen = true })
    }
}
