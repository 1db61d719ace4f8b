package app.range

import app.session.KotlinSupport

/**
 * Ints from start towards endInclusive by step; last is the final value on the step grid, so 0,
 * 10, 3 ends at 9.
 */
open class IntProgression(start: Int, endInclusive: Int, val step: Int) {
    val first: Int = start
    val last: Int = KotlinSupport.getProgressionLastElement(start, endInclusive, step)
}
