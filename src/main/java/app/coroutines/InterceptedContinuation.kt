/*
 * Provides a coroutine continuation base that keeps its context in its own field and caches the
 * interceptor-wrapped form of itself. intercepted() asks the context's ContinuationInterceptor
 * once and keeps the result. releaseIntercepted() hands any distinct wrapper back to that
 * interceptor and stores CompletedContinuation, so a later intercepted() returns that marker
 * instead of intercepting again.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.CompletedContinuation
import kotlin.jvm.Transient

public abstract class InterceptedContinuation : BaseContinuationImpl {
    public constructor(completion: Continuation<Any?>?, context: CoroutineContext?) : super(completion) {
        _context = context
    }

    // Constructor with optional nullable completion parameter
    public constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    /**
     * Null only when built with a null context, such as through the one-argument constructor with
     * a null completion; reading context then throws through !!.
     */
    private val _context: CoroutineContext?

    override val context: CoroutineContext
        get() = _context!!

    // Lazy nullable reference to the intercepted continuation
    @Transient
    private var intercepted: Continuation<Any?>? = null

    // Retrieve the intercepted continuation lazily
    fun intercepted(): Continuation<Any?> {
        return intercepted
            ?: (context.get(ContinuationInterceptor)?.interceptContinuation(this) ?: this)
                .also { intercepted = it }
    }

    // Release the intercepted continuation if necessary
    override fun releaseIntercepted() {
        val intercepted = intercepted
        // When no interceptor wrapped this continuation, the cached value is this object itself,
        // and nothing is handed back.
        if (intercepted != null && intercepted !== this) {
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
        }
        this.intercepted = CompletedContinuation
    }
}
