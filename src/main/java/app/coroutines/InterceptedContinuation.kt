package app.coroutines

import H.d_2
import H.e
import H.i_2
import J.a_2
import J.b_2
import kotlin.jvm.Transient

public abstract class InterceptedContinuation : a_2 {
    /**
     * The context is stored as given. Reading context throws if it was null.
     */
    public constructor(completion: d_2<Any?>?, context: i_2?) : super(completion) {
        _context = context
    }

    // Constructor with optional nullable completion parameter
    public constructor(completion: d_2<Any?>?) : this(completion, completion?.context)

    private val _context: i_2?

    override val context: i_2
        get() = _context!!

    // Lazy nullable reference to the intercepted continuation
    @Transient
    private var intercepted: d_2<Any?>? = null

    // Retrieve the intercepted continuation lazily
    fun intercepted(): d_2<Any?> {
        // The interceptor is looked up once and the result is cached. With no interceptor, the
        // continuation itself is cached.
        return intercepted
            ?: (context.get(e.a)?.interceptContinuation(this) ?: this)
                .also { intercepted = it }
    }

    // Release the intercepted continuation if necessary
    override fun releaseIntercepted() {
        val intercepted = intercepted
        // Nothing to release when no interceptor wrapped this continuation.
        if (intercepted != null && intercepted !== this) {
            context[e.a]!!.releaseInterceptedContinuation(intercepted)
        }
        // After release the field is non-null, so intercepted() no longer consults the
        // interceptor.
        this.intercepted = b_2.a
    }
}
