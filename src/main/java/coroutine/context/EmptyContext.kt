/*
 * Stands for the context with no elements: fold returns the initial value untouched, get finds
 * nothing, minusKey returns itself, and plus returns the other context unchanged, making it the
 * identity for plus. Other code detects it by identity with ===, and its hash of 0 is the neutral
 * value for CombinedContext's summed hash.
 */
package coroutine.context

import kotlin.Function2
import java.io.Serializable
import kotlin.coroutines.CoroutineContext

object EmptyContext : Scope, Serializable {
    override fun <R> fold(initial: R, operation: Function2<R, CoroutineContext.Element, R>): R {
        return initial
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        return null
    }

    override fun plus(context: Scope): Scope {
        return context
    }

    override fun minusKey(key: CoroutineContext.Key<*>): Scope {
        return this
    }

    override fun hashCode(): Int {
        return 0
    }

    override fun toString(): String {
        return "EmptyCoroutineContext"
    }

    // A deserialized copy resolves to the one instance, so the === EmptyContext checks hold.
    private fun readResolve(): Any = EmptyContext
}
