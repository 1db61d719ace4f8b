package coroutine.context

import app.session.KotlinSupport
import kotlin.Function2

/**
 * A single element is itself a context of size one, so each operation handles just this one
 * element.
 */
abstract class AbstractContextElement(override val key: NoOpCallback) : ActivityResultCallback2 {
    override fun <R> fold(initial: R, operation: Function2<R, ActivityResultCallback2, R>): R =
        operation(initial, this)

    override fun <E : ActivityResultCallback2> get(key: CoroutineKey<E>): E? =
        @Suppress("UNCHECKED_CAST") (with(KotlinSupport) { getElement(key) } as E?)

    override fun minusKey(key: NoOpCallback): Scope =
        with(KotlinSupport) { minusKeyOf(key) }

    override fun plus(context: Scope): Scope =
        with(KotlinSupport) { plusContext(context) }
}
