package app.handler

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainThreadHandler {

    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * If the reflective lookup or call fails, the field stays null instead of failing the object's
     * initialization.
     */
    private val mainThreadHandler: HomeRunnable? = runCatching {
        HomeRunnable(Looper.getMainLooper().createAsyncHandler())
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
