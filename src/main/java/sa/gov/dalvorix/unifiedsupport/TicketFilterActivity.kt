/*
 * Shows I_Fr alone in the root container under the dashboard title. It forwards the launching
 * intent's ticketFilter int and TicketsFiltered parcelable list to the fragment as arguments.
 */
package sa.gov.dalvorix.unifiedsupport

import android.os.Bundle
import android.os.Parcelable
import android.widget.RelativeLayout
import app.auth.signin.RootDetector
import app.guard.SecureActivity
import sa.gov.dalvorix.unifiedsupport.ui.requests.I_Fr

class TicketFilterActivity : SecureActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RootDetector.inflate(layoutInflater).root as RelativeLayout)

        supportActionBar?.title = getString(R.string.title_dashboard)

        val filter = intent.getIntExtra("ticketFilter", -1)
        val resultTickets = intent.getParcelableArrayListExtra<Parcelable>("TicketsFiltered")
        val fragment = I_Fr()
        // -1 is the default for a missing filter. In that case the fragment gets no arguments at
        // all, even if a list was sent.
        if (filter != -1) {
            fragment.arguments = Bundle().apply {
                putInt("ticketFilter", filter)
                if (resultTickets != null) putParcelableArrayList("TicketsFiltered", resultTickets)
            }
        }

        supportFragmentManager.beginTransaction().apply {
            // savedInstanceState is not checked, so a fresh I_Fr also replaces the one restored
            // after recreation.
            replace(R.id.root,fragment)
            commit()
        }

    }

}
