package app.range

class IntRange(start: Int, endInclusive: Int, step: Int) : IntProgression(start, endInclusive, step), Range {
    override val start: Int get() = first
    override val endInclusive: Int get() = last

    companion object {
        /**
         * start above endInclusive makes this range empty.
         */
        val EMPTY = IntRange(1, 0, 1)
    }
}
