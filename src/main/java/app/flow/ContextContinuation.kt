package app.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** Resumes cont, but reports context as its context. */
internal class ContextContinuation<T>(cont: Continuation<T>, override val context: CoroutineContext) :
    Continuation<T> by cont
