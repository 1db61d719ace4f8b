package ticketlist

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import sa.gov.dalvorix.unifiedsupport.ui.requests.I_Fr

/**
 * Reloads the ticket list: on a swipe, and when the ticket details screen comes back with
 * RESULT_OK (for example after a rating).
 */
class ListCallback(private val fragment: I_Fr) : SwipeRefreshLayout.OnRefreshListener,
    ActivityResultCallback<ActivityResult> {

    override fun onRefresh() {
        fragment.fetchTickets()
    }

    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            fragment.fetchTickets()
        }
    }
}
