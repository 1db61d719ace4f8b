package app.coroutines

/** A continuation resumed with any value. */
typealias ResumableContinuation = kotlin.coroutines.Continuation<Any?>
