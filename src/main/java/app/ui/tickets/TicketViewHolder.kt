/*
 * Holds references to one ticket row's views, copied from a TicketItemBinding once at construction
 * so that binding can set them without lookups; the binding's root becomes the item view.
 */
package app.ui.tickets

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.auth.signin.TicketItemBinding
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView
import sa.gov.dalvorix.unifiedsupport.ui.custom.SvgImageView

class TicketViewHolder(binding: TicketItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val categoryName: FontedTextView = binding.tvTicketCategoryName
    val statusView: FontedTextView = binding.tvTicketStatus
    val incidentNoView: FontedTextView = binding.tvIncidentNo
    val shortDescriptionView: FontedTextView = binding.tvShortDescription
    val createDateView: FontedTextView = binding.tvCreateDate
    val lastUpdateDateView: FontedTextView = binding.tvLsatUpdateDate
    val lastCommentView: FontedTextView = binding.tvLsatComment
    val categoryImageView: SvgImageView = binding.imgTicketCategory
    val statusBarView: View = binding.viewStatus
    val mainLayout: LinearLayout = binding.main

    override fun toString(): String {
        // Appends the status text in quotes to the default description. For example, a row showing
        // Open prints the holder's usual string followed by 'Open'.
        return super.toString() + " '" + statusView.text + "'"
    }
}
