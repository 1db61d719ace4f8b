/*
 * Hosts IncidentDetailFragment for the incident passed as "Ticket_Item" and sets the action bar
 * title. The fragment is placed in ticketDetailsContainer only on a fresh start.
 */
package sa.gov.dalvorix.unifiedsupport.ui.ticketdetials

import android.os.Bundle
import android.widget.RelativeLayout
import app.guard.SecureActivity
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.model.incident.IncidentEntity
import app.attachment.viewer.IncidentDetailFragment

class TI_DT_AC : SecureActivity(){

    companion object {
        const val DEFAULT_INT = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A RelativeLayout holding the ticketDetailsContainer frame
        setContentView(R.layout.activity_ticket_details)

        // If the extra is missing, the fragment gets no arguments Bundle at all, rather than an
        // empty one.
        val item = intent.getParcelableExtra<IncidentEntity>("Ticket_Item")
        val fragment = IncidentDetailFragment().apply {
            item?.let {
                arguments = Bundle().apply {
                    putParcelable("Ticket_Item", it)
                }
            }
        }
        // On recreation the fragment manager restores the earlier fragment, so only a new screen
        // gets one.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .replace(R.id.ticketDetailsContainer, fragment)
            .commit()

        // If the theme provides no action bar, this is null and no title is set.
        supportActionBar?.title = getString(R.string.cases_information)
    }
}
