package app.range

/**
 * A closed range of ints, bounds included.
 */
interface Range {
    val start: Int
    val endInclusive: Int
}
