/*
 * Routes clicks from several screens through one listener. kind picks a branch, and first and
 * second are cast to the types that branch expects, so a wrong pairing fails with
 * ClassCastException only when the view is tapped. The branches open ticket details, hand a file
 * item to one of two adapters, open the filtered ticket list from the dashboard, forward a
 * category click, or run a snackbar action and then dismiss the bar.
 */
package app.ui.tickets

import android.os.Parcelable
import android.content.Intent
import android.view.View
import app.auth.signin.DashboardBinding
import app.attachment.viewer.AttachmentAdapter
import app.attachment.viewer.AttachmentViewHolder
import category.CategoryAdapter
import category.CategoryItem
import attachments.AttachmentAdapter as ListItemAdapter
import attachments.ListItemViewHolder
import com.github.mikephil.charting.charts.PieChart
import com.google.android.material.snackbar.Snackbar
import sa.gov.dalvorix.unifiedsupport.TicketFilterActivity
import sa.gov.dalvorix.unifiedsupport.model.incident.IncidentEntity
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView
import sa.gov.dalvorix.unifiedsupport.ui.home.HomeFragment
import sa.gov.dalvorix.unifiedsupport.ui.requests.I_Fr
import sa.gov.dalvorix.unifiedsupport.ui.ticketdetials.TI_DT_AC

/**
 * Unified OnClickListener shared by several lists; [kind] selects the action.
 */
class ListClickListener(
    val kind: Int,
    val first: Any,
    val second: Any,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Kinds 0 to 4 each have a fixed pairing. Any other value falls to the snackbar case, so
        // an unknown kind still casts first to Snackbar.
        when (kind) {
            0 -> {
                val adapter = first as TicketAdapter
                val data = second as IncidentEntity
                // The adapter's click listener must be a non-null I_Fr. The detail screen's result
                // comes back through its activityLauncher.
                val fragment = adapter.itemClickListener!! as I_Fr
                val intent = Intent(fragment.context, TI_DT_AC::class.java)
                intent.putExtra("Ticket_Item", data)
                fragment.activityLauncher.launch(intent)
            }
            1 -> {
                val adapter = first as ListItemAdapter
                val holder = second as ListItemViewHolder
                // The position is read at click time rather than captured at bind time, so the
                // item matches the row's current place after inserts or moves.
                val item = adapter.fileItems[holder.getAdapterPosition()]
                adapter.onPreview(item)
            }
            2 -> {
                val binding = first as DashboardBinding
                val fragment = second as HomeFragment
                // legend is a DashboardBinding nested in the outer one. Its list view carries the
                // total count text and its chart view the pie.
                val legend = binding.legend as DashboardBinding
                val total = (legend.list as FontedTextView).text.toString()
                // Nothing to open when the total is "0" or the chart has no entries.
                if (total == "0" || (legend.chart as PieChart).isEmpty()) return
                val context = fragment.context ?: return
                val tickets = fragment.recentItems ?: emptyList()
                // Every item must be Parcelable to go into the extra. If any is not, the click
                // does nothing instead of failing while building the intent.
                if (tickets.any { it !is android.os.Parcelable }) return
                val list = ArrayList<android.os.Parcelable>(tickets)
                val intent = Intent(context, TicketFilterActivity::class.java)
                intent.putExtra("ticketFilter", 0)
                intent.putParcelableArrayListExtra("TicketsFiltered", list)
                fragment.startActivity(intent)
            }
            3 -> {
                val adapter = first as CategoryAdapter
                val item = second as CategoryItem
                adapter.onCategoryClick(item)
            }
            4 -> {
                val adapter = first as AttachmentAdapter
                val holder = second as AttachmentViewHolder
                // Same flow as kind 1, but for the viewer's adapter, reading the adapterPosition
                // property.
                val item = adapter.fileItems[holder.adapterPosition]
                adapter.onItemClick(item)
            }
            else -> {
                val snackbar = first as Snackbar
                val userListener = second as View.OnClickListener
                // As the library's own action click: the caller's listener runs, then the bar
                // closes.
                userListener.onClick(v)
                snackbar.dismiss()
            }
        }
    }
}
