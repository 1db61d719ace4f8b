@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.BaseContinuationImpl

/** A suspend block that builds its own coroutine for a receiver and a completion. */
public abstract class BaseContinuation(completion: Continuation<Any?>?) : BaseContinuationImpl(completion) {
    abstract override fun create(value: Any?, completion: Continuation<*>): Continuation<Any?>
}
