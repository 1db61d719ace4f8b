package app.util

/**
 * Read-only list base: subclasses give size and get.
 */
abstract class IndexedList : AbstractList<Any?>()
