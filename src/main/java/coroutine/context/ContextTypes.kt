package coroutine.context

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

// The names callers use for the kotlin.coroutines context types.
typealias Scope = CoroutineContext
typealias ActivityResultCallback2 = CoroutineContext.Element
typealias CoroutineElement = CoroutineContext.Element
typealias CoroutineKey<E> = CoroutineContext.Key<E>
typealias NoOpCallback = CoroutineContext.Key<*>
typealias ErrorCallback = ContinuationInterceptor.Key
typealias ClickListener = ContinuationInterceptor
typealias Continuation2<T> = Continuation<T>
