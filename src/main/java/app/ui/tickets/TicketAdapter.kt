/*
 * Shows incident tickets in a RecyclerView and supports text filtering. ticketList stays the full
 * source, while filteredList, initially the same list, is what getItemCount and onBindViewHolder
 * read. TicketFilter replaces filteredList and notifies the adapter. Each row inflates a layout
 * and checks every child view before wrapping them in a TicketViewHolder. Binding fills the text
 * fields, loads the category image, then overrides the status text and colours by mobileStateId.
 */
package app.ui.tickets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.auth.signin.TicketItemBinding
import sa.gov.dalvorix.unifiedsupport.model.incident.IncidentEntity
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView
import sa.gov.dalvorix.unifiedsupport.ui.custom.SvgImageView

class TicketAdapter(
    val ticketList: List<IncidentEntity>,
    val context: Context,
    val itemClickListener: IncidentClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Reassigned by TicketFilter.publishResults; an empty query sets it back to ticketList itself.
     */
    var filteredList = ticketList

    override fun getFilter(): Filter {
        // Builds a new filter on each call, and each one reads this adapter's ticketList.
        return TicketFilter(this)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(2131558484, parent, false)
        // Bind the item views by id; the id last looked up names the missing view
        var missingId = 2131362106
        val imgTicketCategory = ViewBindings.findChildViewById<SvgImageView>(view, 2131362106)
        if (imgTicketCategory != null) {
            // The layout root must be a LinearLayout, or this cast throws. The same view is passed
            // twice to the binding below.
            val main = view as LinearLayout
            missingId = 2131362474
            val tvCreateDate = ViewBindings.findChildViewById<FontedTextView>(view, 2131362474)
            if (tvCreateDate != null) {
                missingId = 2131362481
                val tvIncidentNo = ViewBindings.findChildViewById<FontedTextView>(view, 2131362481)
                if (tvIncidentNo != null) {
                    missingId = 2131362486
                    val tvLsatComment = ViewBindings.findChildViewById<FontedTextView>(view, 2131362486)
                    if (tvLsatComment != null) {
                        missingId = 2131362487
                        val tvLsatUpdateDate = ViewBindings.findChildViewById<FontedTextView>(view, 2131362487)
                        if (tvLsatUpdateDate != null) {
                            missingId = 2131362497
                            val tvShortDescription = ViewBindings.findChildViewById<FontedTextView>(view, 2131362497)
                            if (tvShortDescription != null) {
                                missingId = 2131362500
                                val tvTicketCategoryName =
                                    ViewBindings.findChildViewById<FontedTextView>(view, 2131362500)
                                if (tvTicketCategoryName != null) {
                                    missingId = 2131362501
                                    val tvTicketStatus =
                                        ViewBindings.findChildViewById<FontedTextView>(view, 2131362501)
                                    if (tvTicketStatus != null) {
                                        missingId = 2131362533
                                        val viewStatus = ViewBindings.findChildViewById<View>(view, 2131362533)
                                        if (viewStatus != null) {
                                            val binding = TicketItemBinding(
                                                main, imgTicketCategory, main, tvCreateDate, tvIncidentNo,
                                                tvLsatComment, tvLsatUpdateDate, tvShortDescription,
                                                tvTicketCategoryName, tvTicketStatus, viewStatus
                                            )
                                            return TicketViewHolder(binding)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and missingId still holds that lookup's id.
        // For example, if the category image exists but the create-date view does not, the message
        // names the create-date id.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun getItemCount(): Int {
        return filteredList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns TicketViewHolder, so this cast holds for rows of
        // this adapter.
        val vh = holder as TicketViewHolder
        // position indexes filteredList, not ticketList, matching what getItemCount reports.
        val ticket = filteredList[position]

        // Click listener: bridged into the unified ListClickListener.
        vh.mainLayout.setOnClickListener(ListClickListener(0, this, ticket))

        // The server state text is the default. The mobileStateId checks below replace it for "0",
        // "1" and "2". Any other id keeps this text and changes no background or bar colour.
        vh.statusView.text = ticket.state
        vh.incidentNoView.text = ticket.number
        vh.shortDescriptionView.text = ticket.shortDescription
        vh.createDateView.text = ticket.createdOn
        vh.categoryName.text = ticket.category
        vh.lastUpdateDateView.text = ticket.lastUpdated
        vh.lastCommentView.text = ticket.lastComment

        val photoURL = ticket.photoURL
        // Without a photo URL the image view is cleared, so a recycled row keeps no earlier image.
        if (photoURL != null) {
            vh.categoryImageView.loadSvg(110, 110, photoURL)
        } else vh.categoryImageView.setImageDrawable(null)

//        ----Status bar--------------------------------------------------------------------------------------------------------------
        val isNotStarted = ticket.mobileStateId == "0"
        val context = context
        val statusBarView = vh.statusBarView

        if (isNotStarted) {

            vh.statusView.setBackgroundResource(2131230977)
            statusBarView.setBackgroundColor(context.getColor(2131099801))
            vh.statusView.text = context.getString(2132017531)

        }
        // These are separate ifs, but each compares against a different literal, so at most one of
        // the three runs.
        if (ticket.mobileStateId == "1") {

            vh.statusView.setBackgroundResource(2131231067)
            statusBarView.setBackgroundColor(context.getColor(2131099802))
            vh.statusView.text = context.getString(2132017532)

        }

        if (ticket.mobileStateId == "2") {

            vh.statusView.setBackgroundResource(2131230883)
            statusBarView.setBackgroundColor(context.getColor(2131099800))
            vh.statusView.text = context.getString(2132017530)

        }


    }
}
