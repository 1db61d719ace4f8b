package app.function

/**
 * Computes a lazy value on its first read.
 */
typealias Initializer = () -> Any?
