package app.util.tuple

import java.io.Serializable

/**
 * Lazy value without any lock, for use from one thread; the kind argument is not used.
 */
class UnsafeLazyImpl(kind: Int) : LazyValue, Serializable {
    @JvmField var initializer: Any? = null
    @JvmField var _value: Any? = UninitializedMarker

    override val isInitialized: Boolean
        get() = _value !== UninitializedMarker

    @Suppress("UNCHECKED_CAST")
    override val value: Any?
        get() {
            if (_value === UninitializedMarker) {
                _value = (initializer as () -> Any?).invoke()
                initializer = null
            }
            return _value
        }
}
