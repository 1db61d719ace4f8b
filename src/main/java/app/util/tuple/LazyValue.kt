package app.util.tuple

/**
 * A value computed on its first read.
 */
interface LazyValue {
    val value: Any?
    val isInitialized: Boolean
}
