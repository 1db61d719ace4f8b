package ticketlist

import android.content.Intent
import app.prefs.PrefsStore
import sa.gov.dalvorix.unifiedsupport.model.incident.IncidentResponseWrapper
import sa.gov.dalvorix.unifiedsupport.ui.login.AU_Ac
import sa.gov.dalvorix.unifiedsupport.ui.requests.I_Fr

/**
 * Observes the ticket list call for I_Fr. Kind 0 takes the incidents response and shows its
 * tickets; kind 1 takes the error state, where "9999" ends the session and returns to login.
 * Both end the progress dialog and the swipe spinner.
 */
class TicketsObserver(private val fragment: I_Fr, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        fragment.dismissProgressDialog()
        // The view may already be gone when a late result arrives.
        if (fragment.view != null) {
            fragment.binding.swipeRefresh.isRefreshing = false
        }
        when (kind) {
            0 -> {
                val response = value as IncidentResponseWrapper?
                // A null body (server code 930) or another result code keeps the list as it is.
                if (response != null && response.result.code == 200 && fragment.view != null) {
                    fragment.tickets = response.result.response
                    fragment.setupList()
                }
            }
            else -> {
                if (value == "9999") {
                    val activity = fragment.requireActivity()
                    activity.viewModelStore.clear()
                    PrefsStore.clearPreferences()
                    PrefsStore.markLoggedOut()
                    fragment.startActivity(Intent(fragment.context, AU_Ac::class.java))
                    activity.finish()
                }
            }
        }
    }
}
