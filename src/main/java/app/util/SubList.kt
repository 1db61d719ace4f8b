/*
 * Shows indexes offset until toIndex of source as a separate list, and each read of index i
 * returns source[offset + i].
 */
package app.util

import app.session.KotlinSupport
import java.util.RandomAccess

class SubList(
    val source: IndexedList,
    val offset: Int,
    toIndex: Int
) : IndexedList(), RandomAccess {
    override val size = toIndex - offset

    init {
        KotlinSupport.checkRangeIndexes(offset, toIndex, source.size)
    }

    override fun get(index: Int): Any? {
        if (index < 0 || index >= size) {
            throw IndexOutOfBoundsException("index: $index, size: $size")
        }
        // For example, with offset 3, index 1 reads source[4].
        return source[offset + index]
    }

}
