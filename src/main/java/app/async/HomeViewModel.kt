package app.async

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

/**
 * The Home, Requests, document preview and main screens' session: the shared
 * RetryingSessionManager, whose events carry the answers of their calls.
 */
class HomeViewModel : ViewModel() {

    /** HomeFragment puts a fresh manager here after a sign-out. */
    var sessionManager: RetryingSessionManager? = RetryingSessionManager.getInstance()

    var repository: RetryingSessionManager?
        get() = sessionManager
        set(value) { sessionManager = value }

    /** The session's error event: "error" after a failed call, "9999" once the session ended. */
    val stateLiveData: LiveData<Any?>
        get() = sessionManager!!.errors
}
