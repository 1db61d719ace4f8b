package app.ui.tickets

import android.widget.Filter
import java.util.Locale
import sa.gov.dalvorix.unifiedsupport.model.incident.IncidentEntity

class TicketFilter(
    val adapter: TicketAdapter
) : Filter() {

    override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
        // A null constraint counts as empty and shows every ticket.
        val query = constraint?.toString()?.lowercase(Locale.ROOT).orEmpty()

        // This runs on a worker thread, so the list is only built here; publishResults hands it to
        // the adapter on the UI thread.
        val filtered = if (query.isEmpty()) {
            // Handle empty query by setting the filtered list to the original list
            adapter.ticketList
        } else {
            // Both sides are lowercased with Locale.ROOT, so matching ignores case whatever the
            // device locale is. A ticket matches on description, state or number. Null fields
            // never match.
            adapter.ticketList.filter { ticket ->
                ticket.description?.lowercase(Locale.ROOT)?.contains(query, ignoreCase = false) == true ||
                        ticket.state?.lowercase(Locale.ROOT)?.contains(query, ignoreCase = false) == true ||
                        ticket.number?.lowercase(Locale.ROOT)?.contains(query, ignoreCase = false) == true
            }
        }

        // publishResults takes the list back from values.
        return Filter.FilterResults().apply {
            values = filtered
        }
    }

    override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {
        // Runs on the UI thread and redraws the whole list.
        adapter.filteredList = results?.values as List<IncidentEntity>
        adapter.notifyDataSetChanged()
    }
}
