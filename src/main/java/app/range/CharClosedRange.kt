package app.range

/**
 * A closed range of chars, bounds included.
 */
interface CharClosedRange {
    val start: Char
    val endInclusive: Char

    operator fun contains(value: Char): Boolean

    fun isEmpty(): Boolean
}
