package app.async

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

/**
 * The incident screens' session (detail, timeline, rating, new ticket): one SessionManager that
 * holds the result events and the token-refresh queue of their calls.
 */
class ApiClient : ViewModel() {

    var repository: SessionManager? = SessionManager()

    val sessionManager: SessionManager?
        get() = repository

    val status: SessionManager?
        get() = repository

    /** The session's error event: "error" after a failed call, "9999" once the session ended. */
    val live: LiveData<Any?>
        get() = repository!!.errors

    val state: LiveData<Any?>
        get() = repository!!.errors

    val failureEvent: LiveData<Any?>
        get() = repository!!.errors
}
