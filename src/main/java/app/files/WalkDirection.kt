package app.files

/**
 * Walk direction; FileTreeIterator picks the walker by ordinal.
 */
enum class WalkDirection {
    /** Each directory comes before its children. */
    TOP_DOWN,

    /** Each directory comes after its children. */
    BOTTOM_UP
}
