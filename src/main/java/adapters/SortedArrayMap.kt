package adapters

/**
 * A String-keyed map held in two parallel arrays, keys kept sorted with a null key first; written
 * through DispatchAdapter.putSorted. The arrays stay EMPTY_KEYS / EMPTY_VALUES until the first
 * write, which allocates capacity slots.
 */
class SortedArrayMap(initialCapacity: Int = 4) {
    @JvmField var frozen: Boolean = false
    @JvmField var iterating: Boolean = false
    @JvmField var capacity: Int = maxOf(initialCapacity, 1)
    @JvmField var count: Int = 0
    @JvmField var keyArray: Array<String?> = EMPTY_KEYS
    @JvmField var valueArray: Array<Any?> = EMPTY_VALUES

    companion object {
        @JvmField val EMPTY_KEYS: Array<String?> = arrayOfNulls(0)
        @JvmField val EMPTY_VALUES: Array<Any?> = arrayOfNulls(0)
    }
}
