/*
 * Runs one deferred action on a target chosen by kind: kinds 0 and 1 slide a RecyclerView row in
 * from the right in Ca_Ac or IncidentDetailFragment, kind 2 reports a font retrieval failure with
 * position as the reason, and any other kind sets a SideSheetBehavior state to position.
 */
package app.camera

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.sidesheet.SideSheetBehavior
import app.auth.signin.ScrollFormBinding
import sa.gov.dalvorix.unifiedsupport.ui.cam.building.Ca_Ac
import app.attachment.viewer.IncidentDetailFragment

// Runnable that slides the list item at the given position in from the right,
// or forwards the position to a library callback, depending on kind.
class DeferredCallback(val target: Any, val position: Int, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as Ca_Ac
                val lm = (activity.binding!!.recyclerView as RecyclerView).getLayoutManager()
                // If the row at position is not laid out, findViewByPosition gives null and
                // nothing animates.
                val view = lm?.findViewByPosition(position)
                if (view != null) {
                    // Offsetting the row by the list's full width places it just past the right
                    // edge, from where it animates back to zero over 500 ms.
                    view.setTranslationX((activity.binding!!.recyclerView as RecyclerView).getWidth()
                        .toFloat())
                    view.animate().translationX(0f).setDuration(500).start()
                }
            }
            1 -> {
                val fragment = target as IncidentDetailFragment
                val lm = (fragment.binding!! as ScrollFormBinding).recyclerView.getLayoutManager()
                val view = lm?.findViewByPosition(position)
                if (view != null) {
                    view.setTranslationX((fragment.binding!! as ScrollFormBinding).recyclerView.getWidth()
                        .toFloat())
                    view.animate().translationX(0f).setDuration(500).start()
                }
            }
            2 -> {
                (target as ResourcesCompat.FontCallback).onFontRetrievalFailed(position)
            }
            else -> {
                (target as SideSheetBehavior<*>).setState(position)
            }
        }
    }
}
