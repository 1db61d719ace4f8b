package app.range

import app.session.KotlinSupport

/**
 * Chars from start towards endInclusive by step. last is the final char on the step grid, so
 * 'a', 'f', 2 gives a, c, e and CharRangeIterator can stop on it.
 */
open class CharProgression(start: Char, endInclusive: Char, val step: Int) : Iterable<Char> {
    val first: Char = start
    val last: Char = KotlinSupport.getProgressionLastElement(start.code, endInclusive.code, step).toChar()

    override fun iterator(): Iterator<Char> = CharRangeIterator(first, last, step)
}
