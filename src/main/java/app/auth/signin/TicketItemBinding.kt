/*
 * Plain holder of a ticket row's views, filled once through the constructor and never reassigned.
 * It does no view lookup of its own.
 */
package app.auth.signin

import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView
import sa.gov.dalvorix.unifiedsupport.ui.custom.SvgImageView

/** One ticket row; the root LinearLayout is also held as main. */
class TicketItemBinding(
    @JvmField val rootLayout: LinearLayout,
    @JvmField val imgTicketCategory: SvgImageView,
    @JvmField val main: LinearLayout,
    @JvmField val tvCreateDate: FontedTextView,
    @JvmField val tvIncidentNo: FontedTextView,
    @JvmField val tvLsatComment: FontedTextView,
    @JvmField val tvLsatUpdateDate: FontedTextView,
    @JvmField val tvShortDescription: FontedTextView,
    @JvmField val tvTicketCategoryName: FontedTextView,
    @JvmField val tvTicketStatus: FontedTextView,
    @JvmField val viewStatus: View
) : ViewBinding {
    /**
     * Returns rootLayout typed as LinearLayout. main is a separate field and is not consulted
     * here.
     */
    override fun getRoot(): LinearLayout = rootLayout
}
