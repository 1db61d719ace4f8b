package ticketlist

import android.text.Editable
import android.text.TextWatcher
import sa.gov.dalvorix.unifiedsupport.ui.requests.I_Fr

/**
 * Filters the ticket list as the search text changes. Each change runs the adapter's
 * TicketFilter on the whole text, so an empty text shows every ticket again.
 */
class SearchTextWatcher(private val fragment: I_Fr, private val kind: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Before the first list arrives there is no adapter and nothing to filter.
        fragment.listAdapter?.filter?.filter(s)
    }

    override fun afterTextChanged(s: Editable?) {}
}
