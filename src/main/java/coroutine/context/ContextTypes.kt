package coroutine.context

import kotlin.coroutines.CoroutineContext

// The name callers use for kotlin.coroutines' CoroutineContext.
typealias Scope = CoroutineContext
