package app.util

/**
 * Returns a set containing all elements of the original set and then the given element.
 *
 *
 * The returned set preserves the iteration order of the original set.
 */
fun <T> Set<T>.plusElement(element: T): LinkedHashSet<T> {
    // Capacity is sized for every old element plus one; if element is already present it keeps its
    // original position and the set keeps its size.
    val result = LinkedHashSet<T>(CollectionUtils.mapCapacity(this.size + 1))
    result.addAll(this)
    result.add(element)
    return result
}

/**
 * Returns a set containing all elements of the original set and then all elements of the given [elements] set.
 *
 *
 * The returned set preserves the iteration order of the original set.
 */
fun <T> Set<T>.plusCollection(elements: Set<T>): LinkedHashSet<T> {
    val result = LinkedHashSet<T>(CollectionUtils.mapCapacity(this.size + elements.size))
    result.addAll(this)
    // Elements already in this set keep their first position, so the result iterates this set's
    // order first.
    result.addAll(elements)
    return result
}
