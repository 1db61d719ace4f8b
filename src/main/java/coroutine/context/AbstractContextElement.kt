/*
 * Gives a single coroutine context element the context operations: fold applies the operation
 * once, to this element alone, while get, minusKey and plus are handed to helpers in
 * KotlinSupport.
 */
package coroutine.context

import app.session.KotlinSupport
import kotlin.Function2
import kotlin.coroutines.CoroutineContext

abstract class AbstractContextElement(override val key: CoroutineContext.Key<*>) : CoroutineContext.Element {
    override fun <R> fold(initial: R, operation: Function2<R, CoroutineContext.Element, R>): R =
        operation(initial, this)

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
        @Suppress("UNCHECKED_CAST") (with(KotlinSupport) { getElement(key) } as E?)

    override fun minusKey(key: CoroutineContext.Key<*>): Scope =
        with(KotlinSupport) { minusKeyOf(key) }

    override fun plus(context: Scope): Scope =
        with(KotlinSupport) { plusContext(context) }
}
