package app.function

/** A suspend block run with a receiver, as a coroutine body. */
typealias SuspendBlock = suspend (Any?) -> Any?
