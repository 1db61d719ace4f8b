/*
 * Builds, once when the object is first loaded, a coroutine dispatcher backed by an asynchronous
 * Handler on the main looper. Handler.createAsync is invoked reflectively, and any failure in that
 * chain leaves the dispatcher null.
 */
package app.handler

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainThreadHandler {

    @Volatile
    private var choreographer: Choreographer? = null

    private val mainThreadHandler: HandlerDispatcher? = runCatching {
        Looper.getMainLooper().createAsyncHandler().asCoroutineDispatcher()
    }.getOrNull()

    // Handler.createAsync is looked up and invoked reflectively
    @JvmStatic
    fun Looper.createAsyncHandler(): Handler {
        return Handler::class.java.getDeclaredMethod(
            "createAsync",
            Looper::class.java
        ).invoke(null, this) as Handler
    }
}
