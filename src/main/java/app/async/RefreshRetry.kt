/*
 * Re-issues one RetryingSessionManager request after a token refresh, chosen by kind: 0 gets the
 * available services, 1 the incidents, and any other kind the user info. Each call reports to a
 * ResponseCallback2 with kind 3, 4 or 5. That is the same kind that queued this retry on a 401, so
 * another 401 queues it again.
 */
package app.async

import app.api.ServiceFactory

class RefreshRetry(
    private val manager: RetryingSessionManager,
    private val kind: Int
) : Function0<Unit> {

    override fun invoke() {
        when (kind) {
            0 -> {
                val call = ServiceFactory.createService()
                    .getAvailableServices()
                call!!.enqueue(
                    ResponseCallback2(
                        manager,
                        3
                    )
                )
            }
            1 -> {
                val call = ServiceFactory.createService()
                    .getIncidents()
                call!!.enqueue(
                    ResponseCallback2(
                        manager,
                        4
                    )
                )
            }
            else -> {
                val call = ServiceFactory.createService()
                    .getUserInfo()
                call!!.enqueue(
                    ResponseCallback2(
                        manager,
                        5
                    )
                )
            }
        }
    }
}
