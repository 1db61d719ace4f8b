/*
 * Models a closed character interval stepping by one, with membership tests, an emptiness check
 * and equality by bounds.
 */
package app.range

class CharRange(
    override val start: Char,
    override val endInclusive: Char
) : CharProgression(start, endInclusive, 1), CharClosedRange {

    override fun contains(value: Char): Boolean {
        return start <= value && value <= endInclusive
    }

    override fun isEmpty(): Boolean = start > endInclusive

    /**
     * Any two empty ranges are equal whatever their bounds, so 'b'..'a' equals EMPTY.
     */
    override fun equals(other: Any?): Boolean =
        other is CharRange && (isEmpty() && other.isEmpty() ||
        start == other.start && endInclusive == other.endInclusive)

    /**
     * Empty ranges share hash -1 so hashing agrees with that equality.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * start.code + endInclusive.code)

    override fun toString(): String = "$start..$endInclusive"

    /**
     * Provides an empty character range.
     */
    companion object {
        val EMPTY = CharRange('\u0001', '\u0000')
    }
}
