package launcher

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.handleCoroutineException
import kotlinx.coroutines.launch

/**
 * Starts coroutines and reports their uncaught errors, through kotlinx.coroutines.
 */
object CoroutineLauncher {

    /**
     * launch with defaults: bit 1 of defaults leaves context to the scope's own, bit 2 starts the
     * block at once (CoroutineStart.DEFAULT).
     */
    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext?,
        block: suspend CoroutineScope.() -> Unit,
        defaults: Int
    ): Job {
        val launchContext = if (defaults and 1 != 0 || context == null) EmptyCoroutineContext else context
        return scope.launch(launchContext, block = block)
    }

    /** Hands an error no one caught to the context's CoroutineExceptionHandler, else the thread's. */
    @OptIn(InternalCoroutinesApi::class)
    @JvmStatic
    fun handleException(context: CoroutineContext, exception: Throwable) {
        handleCoroutineException(context, exception)
    }
}
