/*
 * Plain holder of the tickets tab's four views, each set once through the constructor.
 */
package app.auth.signin

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedEditText

/** The tickets tab: search field, list and its pull-to-refresh. */
class TicketListBinding(
    @JvmField val rootLayout: ConstraintLayout,
    @JvmField val searchInput: FontedEditText,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val swipeRefresh: SwipeRefreshLayout
) : ViewBinding {
    /**
     * Returns the ConstraintLayout root, narrowing ViewBinding's return type so no cast is needed.
     */
    override fun getRoot(): ConstraintLayout = rootLayout
}
