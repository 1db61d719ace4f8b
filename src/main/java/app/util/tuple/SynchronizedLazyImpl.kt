/*
 * Computes a lazy value once: value returns the volatile slot directly once it is set, and takes
 * the lock only while the slot still holds UninitializedMarker.
 */
package app.util.tuple

import app.function.Initializer
import java.io.Serializable

/**
 * Runs the initializer once under a lock, then drops it.
 */
class SynchronizedLazyImpl(initializer: Initializer) : LazyValue, Serializable {
    private var initializer: Initializer? = initializer

    @Volatile
    private var _value: Any? = UninitializedMarker

    override val isInitialized: Boolean
        get() = _value !== UninitializedMarker

    override val value: Any?
        get() {
            val v1 = _value
            if (v1 !== UninitializedMarker) {
                return v1
            }
            return synchronized(this) {
                // The slot is read again under the lock because another thread may have filled it
                // while this one waited; skipping this read would run the initializer twice.
                val v2 = _value
                if (v2 !== UninitializedMarker) {
                    v2
                } else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    initializer = null
                    typedValue
                }
            }
        }
}
