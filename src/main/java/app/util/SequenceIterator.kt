package app.util

import app.files.WalkSequence
import java.util.NoSuchElementException

/**
 * Yields the seed from the sequence's source, then extra applied to the previous item, and stops
 * at the first null.
 */
class SequenceIterator(val sequence: WalkSequence) : Iterator<Any?> {
    var nextItem: Any? = null

    /**
     * -2 before the seed is taken, -1 while the next item is not computed, 0 when done, 1 when
     * nextItem is ready.
     */
    var nextState = -2

    @Suppress("UNCHECKED_CAST")
    fun calcNext() {
        nextItem = if (nextState == -2) {
            (sequence.source as () -> Any?).invoke()
        } else {
            (sequence.extra as (Any?) -> Any?).invoke(nextItem)
        }
        nextState = if (nextItem == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        if (nextState < 0) calcNext()
        return nextState == 1
    }

    override fun next(): Any? {
        if (nextState < 0) calcNext()
        if (nextState == 0) throw NoSuchElementException()
        nextState = -1
        return nextItem
    }
}
