package cache

import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

/** One slot per class; get never returns null. */
class ConcurrentCache<T> {
    private val slots = ConcurrentHashMap<Class<*>, CacheSlot<T>>()
    fun get(type: Class<*>): CacheSlot<T> = slots.getOrPut(type) { CacheSlot() }
}

/** A softly held value that is made on first use. */
class CacheSlot<T> {
    @JvmField val reference = SoftRef<Any?>()

    @Synchronized
    fun getOrCreate(factory: () -> Any?): Any? = reference.get() ?: factory().also { reference.set(it) }
}

/** A soft reference that can be set again once cleared. */
class SoftRef<T> {
    private val ref = AtomicReference<SoftReference<T>?>()
    fun get(): T? = ref.get()?.get()
    fun set(value: T) = ref.set(SoftReference(value))
}

/** A cached value, which may be null. */
class CacheValue<T>(@JvmField val value: T)

/** The results for one class, keyed by the list of its type arguments. */
class CacheBucket<T> {
    @JvmField val entries = ConcurrentHashMap<List<CacheKeyPart>, T>()
}

/** One type argument as part of a key; equal when the types are equal. */
data class CacheKeyPart(val argument: Any?)

/** Kind 0 makes an empty CacheBucket for a slot. */
class SlotFactory(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = CacheBucket<Any?>()
}
