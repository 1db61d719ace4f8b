/*
 * Handles the outcome of RetryingSessionManager's refresh: kind 0 gets the response, and any other
 * kind means failure. A response with an id token stores the tokens, resets retryCount and runs
 * the queued actions in order before clearing refreshing. A missing id token or a failure goes
 * through resetSession.
 */
package app.async

import app.prefs.PrefsStore
import sa.gov.dalvorix.unifiedsupport.model.refreshtoken.RefreshTokenResponse

class RefreshHandler(
    private val manager: RetryingSessionManager,
    private val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        if (kind == 0) {
            val resp = value as RefreshTokenResponse
            if (resp.idToken != null) {
                PrefsStore.putString2("access_token", resp.accessToken)
                PrefsStore.putString2("id_token", resp.idToken)
                PrefsStore.putString2("refresh_token", resp.refreshToken)
                // Zeroing retryCount here means the next refreshThen starts counting from scratch.
                manager.retryCount = 0
                synchronized(manager.lock) {
                    while (!manager.pendingActions.isEmpty()) {
                        val action = manager.pendingActions.removeFirst()
                        action.invoke()
                    }
                    manager.refreshing = false
                }
            } else {
                manager.resetSession()
            }
        } else {
            manager.resetSession()
        }
    }
}
