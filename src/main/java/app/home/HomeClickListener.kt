/*
 * Routes taps on home-screen controls to one of five behaviours, chosen by the action code given
 * at construction, so one class serves several buttons. Code 0 opens the user details screen.
 * Codes 1 and 2 open TicketFilterActivity with the fragment's favorites or services list. Each of
 * those opens only when the dashboard count shown for that list is not "0" and the pie chart holds
 * data. Code 3 and every other code switch the service list to layout mode 1 or 0: they save the
 * choice under KEY_VIEW_TYPE, rebuild the layout manager, rebind the adapter and swap which of two
 * buttons is highlighted.
 */
package app.home

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import app.auth.signin.DashboardBinding
import app.prefs.PrefsStore
import com.github.mikephil.charting.charts.PieChart
import java.util.ArrayList
import sa.gov.dalvorix.unifiedsupport.TicketFilterActivity
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView
import sa.gov.dalvorix.unifiedsupport.ui.home.HomeFragment
import sa.gov.dalvorix.unifiedsupport.ui.userdetails.UserDetailsActivity

/**
 * Click handler for the home screen buttons; [action] selects which button it serves.
 */
class HomeClickListener(
    val fragment: HomeFragment, val action: Int
) : View.OnClickListener {
    /**
     * The tapped view v is ignored, because the behaviour depends only on action, which is fixed
     * when the listener is created.
     */
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val intent: Intent =
                    Intent(fragment.getContext(), UserDetailsActivity::class.java)
                fragment.startActivity(intent)
            }

            1 -> {
                // The gate reads the text that the result handler wrote into emptyState, which is
                // the favorites count. A tap before incidents load, or while the count is 0, does
                // nothing. bindingOrNull is forced, so the tap must arrive while the view binding
                // exists.
                if (((fragment.bindingOrNull!!.legend as DashboardBinding).emptyState as FontedTextView).text.toString() != "0" && !((fragment.bindingOrNull!!.legend as DashboardBinding).chart as PieChart).isEmpty()) {
                    val filterIntent: Intent = Intent(fragment.getContext(), TicketFilterActivity::class.java)
                    // Filter 1 goes with the favorites list and filter 2 with the services list,
                    // so TicketFilterActivity can tell which set it received.
                    filterIntent.putExtra("ticketFilter", 1)
                    // The list is copied into a new ArrayList because putParcelableArrayListExtra
                    // takes an ArrayList, and each element is passed as a Parcelable.
                    filterIntent.putParcelableArrayListExtra(
                        "TicketsFiltered", ArrayList<Parcelable?>(
                            fragment.favorites
                        )
                    )
                    fragment.startActivity(filterIntent)
                }
            }

            2 -> {
                // This is the same gate as code 1, but it reads amount, where the result handler
                // shows the services count.
                if (((fragment.bindingOrNull!!.legend as DashboardBinding).amount as FontedTextView).text.toString() != "0" && !((fragment.bindingOrNull!!.legend as DashboardBinding).chart as PieChart).isEmpty()) {
                    val serviceIntent: Intent = Intent(fragment.getContext(), TicketFilterActivity::class.java)
                    serviceIntent.putExtra("ticketFilter", 2)
                    serviceIntent.putParcelableArrayListExtra(
                        "TicketsFiltered", ArrayList<Parcelable?>(
                            fragment.services
                        )
                    )
                    fragment.startActivity(serviceIntent)
                }
            }

            3 -> {
                // serviceAdapter is lateinit; do nothing until the fragment has created it
                try {
                    // Reading the property is the probe. An uninitialized lateinit throws, and
                    // returning leaves the preference, the layout and the highlight untouched.
                    fragment.serviceAdapter
                } catch (e: UninitializedPropertyAccessException) {
                    return
                }
                // The preference is written before the UI changes, so mode 1 is kept even when
                // there is no context and the highlight step is skipped.
                PrefsStore.sharedPreferences.edit().putInt("KEY_VIEW_TYPE", 1).apply()
                fragment.layoutMode = 1
                // layoutMode, the layout manager and adapter.viewType all get the same value.
                // notifyDataSetChanged then rebinds every row so the rows already shown take the
                // new view type.
                fragment.setupLayoutManager(1)
                val adapter = fragment.serviceAdapter
                adapter.viewType = 1
                adapter.notifyDataSetChanged()
                val context: Context? = fragment.getContext()
                // Colours can't be resolved without a context. Mode 1 highlights totalLabel and
                // clears amount.
                if (context != null) {
                    (fragment.bindingOrNull!!.totalLabel as ImageButton).setBackgroundColor(
                        ContextCompat.getColor(
                            context, R.color.primary_green_transparent
                        )
                    )
                    (fragment.bindingOrNull!!.amount as ImageButton).setBackgroundColor(
                        ContextCompat.getColor(
                            context, android.R.color.transparent
                        )
                    )
                }
            }

            else -> {
                // serviceAdapter is lateinit; do nothing until the fragment has created it
                val adapterReady = try {
                    fragment.serviceAdapter
                    true
                } catch (e: UninitializedPropertyAccessException) {
                    false
                }
                // Any action other than 0 to 3 arrives here. It mirrors code 3 with mode 0 and is
                // skipped while the adapter is uninitialized.
                if (adapterReady) {
                    PrefsStore.sharedPreferences.edit().putInt("KEY_VIEW_TYPE", 0).apply()
                    fragment.layoutMode = 0
                    fragment.setupLayoutManager(0)
                    val adapter = fragment.serviceAdapter
                    adapter.viewType = 0
                    adapter.notifyDataSetChanged()
                    val context: Context? = fragment.getContext()
                    // Mode 0 highlights amount and clears totalLabel, the reverse of code 3.
                    if (context != null) {
                        (fragment.bindingOrNull!!.totalLabel as ImageButton).setBackgroundColor(
                            ContextCompat.getColor(
                                context, android.R.color.transparent
                            )
                        )
                        (fragment.bindingOrNull!!.amount as ImageButton).setBackgroundColor(
                            ContextCompat.getColor(
                                context, R.color.primary_green_transparent
                            )
                        )
                    }
                }
            }
        }
    }
}
