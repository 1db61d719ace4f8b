/*
 * Holds the observable results and the token-refresh state shared by ResponseCallback2,
 * RefreshRetry and RefreshHandler. A request that gets a 401 is queued in pendingActions.
 * refreshThen lets only the first caller start a refresh, and the outcome either runs the queue or
 * resets the session.
 */
package app.async

import androidx.lifecycle.MutableLiveData
import app.guard.SingleLiveEvent
import app.prefs.PrefsStore

class RetryingSessionManager {
    val errors = SingleLiveEvent<Any?>()
    var refreshListener: SingleLiveEvent<Any?>? = null
    var userLiveData: MutableLiveData<Any?>? = null
    var detailLiveData: SingleLiveEvent<Any?>? = null
    var createLiveData: SingleLiveEvent<Any?>? = null
    var listLiveData: SingleLiveEvent<Any?>? = null
    var updateLiveData: SingleLiveEvent<Any?>? = null
    var statusLiveData: SingleLiveEvent<Any?>? = null
    /**
     * Accessed inside synchronized(lock). When a refresh succeeds, the actions run first in, first
     * out.
     */
    val pendingActions = ArrayDeque<Function0<*>>()

    @Volatile
    var refreshing: Boolean = false
    val lock = Any()
    /**
     * Incremented each time refreshThen starts a refresh. It is set back to 0 by resetSession and
     * by a successful refresh.
     */
    var retryCount: Int = 0
    val maxRetries: Int = 2

    /**
     * Drops the queued actions and clears the refreshing flag under the lock, zeroes retryCount
     * and posts "9999" to errors, so a later 401 starts a new refresh.
     */
    fun resetSession() {
        synchronized(lock) {
            pendingActions.clear()
            refreshing = false
        }
        retryCount = 0
        errors.postValue("9999")
    }

    companion object {
        @Volatile
        @JvmField
        var instance: RetryingSessionManager? = null

        /** The shared manager, made on first use (the same one MathFunction.getPrimaryInstance gives). */
        @JvmStatic
        fun getInstance(): RetryingSessionManager = instance ?: synchronized(this) {
            instance ?: RetryingSessionManager().also { instance = it }
        }

        /**
         * Queues the action and starts a refresh only when none is running. Later callers return
         * right after queuing, and their actions run when that refresh ends. When the retry limit
         * is reached, the queue is cleared instead.
         */
        fun refreshThen(manager: RetryingSessionManager, action: Function0<*>) {
            synchronized(manager.lock) {
                manager.pendingActions.addLast(action)
                if (manager.refreshing) {
                    return
                }
                manager.refreshing = true
            }
            // Give up once the refresh has been attempted maxRetries times
            if (manager.retryCount >= manager.maxRetries) {
                manager.resetSession()
                return
            }
            manager.retryCount++
            OAuthClient.prepare()
            val storedToken = PrefsStore.sharedPreferences.getString("refresh_token", "")
            OAuthClient.refreshToken(
                storedToken ?: "",
                RefreshHandler(manager, 0),
                RefreshHandler(manager, 1)
            )
        }
    }
}
