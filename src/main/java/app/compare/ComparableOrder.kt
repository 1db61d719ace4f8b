/*
 * Compares values by casting them to Comparable, so passing a value that is not Comparable throws
 * ClassCastException.
 */
package app.compare

import java.util.Comparator

// kind 0 orders naturally, any other kind in reverse
class ComparableOrder(@JvmField val kind: Int) : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int = when (kind) {
        0 -> (o1 as Comparable<Any?>).compareTo(o2)
        else -> (o2 as Comparable<Any?>).compareTo(o1)
    }

    /**
     * Returns the other shared instance, so reversing NATURAL gives REVERSED and reversing any
     * other kind gives NATURAL.
     */
    override fun reversed(): Comparator<Any> = when (kind) {
        0 -> REVERSED
        else -> NATURAL
    }

    companion object {
        @JvmField
        val NATURAL = ComparableOrder(0)

        @JvmField
        val REVERSED = ComparableOrder(1)
    }
}
