/*
 * Walks character codes from start toward end by a signed step, yielding end last.
 */
package app.range

class CharRangeIterator(start: Char, private val end: Char, private val step: Int) :
    Iterator<Char> {
    private var hasNextValue = if (step > 0) start <= end else start >= end

    private var nextValue = if (hasNextValue) start.code else end.code

    override fun hasNext(): Boolean = hasNextValue

    override fun next(): Char {
        val value = nextValue
        // Reaching end's code yields it once and clears the flag. A later call throws, so 'a' to
        // 'c' with step 1 gives a, b, c.
        if (value == end.code) {
            if (!hasNextValue) throw NoSuchElementException()
            hasNextValue = false
        } else {
            nextValue += step
        }
        return value.toChar()
    }
}
