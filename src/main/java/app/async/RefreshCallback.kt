/*
 * Handles the outcome of SessionManager's token refresh: kind 0 receives the response, and any
 * other kind is the failure path. A response with an id token stores the three tokens and runs
 * every queued action in order. A missing id token or a failure drops the whole queue and posts
 * "9999" to errors.
 */
package app.async

import app.prefs.PrefsStore
import sa.gov.dalvorix.unifiedsupport.model.refreshtoken.RefreshTokenResponse

class RefreshCallback(
    private val manager: SessionManager,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        if (kind == 0) {
            val refreshTokenResponse = value as RefreshTokenResponse
            if (refreshTokenResponse.idToken != null) {
                PrefsStore.putString2(
                    "access_token",
                    refreshTokenResponse.accessToken
                )
                PrefsStore.putString2("id_token", refreshTokenResponse.idToken)
                PrefsStore.putString2(
                    "refresh_token",
                    refreshTokenResponse.refreshToken
                )
                // The tokens are saved before the queue drains. The lock is held for the whole
                // drain, and refreshing is cleared only after the last action has run, so
                // refreshThen calls from other threads wait until the drain ends.
                synchronized(this.manager.lock) {
                    while (!this.manager.pendingActions.isEmpty()) {
                        this.manager.pendingActions.removeFirst().invoke()
                    }
                    manager.refreshing = false
                }
            } else {
                synchronized(this.manager.lock) {
                    this.manager.pendingActions.clear()
                    this.manager.refreshing = false
                }
                this.manager.errors.postValue("9999")
            }
        } else {
            synchronized(this.manager.lock) {
                manager.pendingActions.clear()
                manager.refreshing = false
            }
            manager.errors.postValue("9999")
        }
    }
}
