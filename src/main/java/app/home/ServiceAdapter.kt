/*
 * Shows service items as cards in a RecyclerView, where one adapter-wide viewType decides whether
 * every card shows the name-and-image layout or the row layout. Binding switches visibility within
 * a single card layout, loads the SVG icon at a size that depends on the mode, and attaches a
 * ServiceClickListener that passes the position to onItemClick. Each bound card then fades in.
 */
package app.home

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import app.auth.signin.ItemCardBinding
import sa.gov.dalvorix.unifiedsupport.model.avilableservices.ServicesItem
import sa.gov.dalvorix.unifiedsupport.ui.custom.SvgImageView

/* ------------------------------------------------------------------------ */
/* Service card adapter (view type 1 = grid card, otherwise row) */
/* ------------------------------------------------------------------------ */
class ServiceAdapter(
    private val services: List<ServicesItem>,
    var viewType: Int,
    val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every position returns the same adapter-wide viewType, so all items share one layout mode.
     */
    override fun getItemViewType(pos: Int) = viewType

    override fun getItemCount(): Int = services.size

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Both branches inflate the same binding; the mode only takes effect in onBindViewHolder.
        return if (type == 1) {
            ServiceViewHolder(ItemCardBinding.inflate(inflater, parent))
        } else {
            ServiceViewHolder(ItemCardBinding.inflate(inflater, parent))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        val card = holder as ServiceViewHolder
        val item = services[index]
        // Reads viewType at bind time rather than the holder's type, so a changed viewType applies
        // to every card bound after the change.
        val mode = viewType

        val nameText = card.nameText
        val rowLayout = card.rowLayout
        val b = card.binding

        when (mode) {
            // Mode 1 shows the label and image and loads the icon into image at 100x100.
            1 -> {
                rowLayout.setVisibility(View.GONE)
                nameText.setVisibility(View.VISIBLE)
                b.image.setVisibility(View.VISIBLE)
                nameText.setText(item.arabicName)
                val iconUrl = item.photoURL
                (b.image as SvgImageView).loadSvg(100, 100, iconUrl)
            }

            else -> {
                // Any other mode shows the row container, puts the name in nameRowText, and loads
                // the icon into button at 130x130.
                rowLayout.setVisibility(View.VISIBLE)
                nameText.setVisibility(View.GONE)
                b.image.setVisibility(View.GONE)
                card.nameRowText.setText(item.arabicName)
                val icon = item.photoURL
                (b.button as SvgImageView).loadSvg(130, 130, icon)
            }
        }
        // Non-grid cards stretch to the parent's width; grid cards keep the width from their
        // inflated layout.
        if (mode != 1) {
            card.itemView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // A new listener is created on every bind so that it captures this index, which
        // onItemClick receives on a tap.
        card.itemView.setOnClickListener(ServiceClickListener(this, index))

        // Alpha is set to 0 before the animation starts, so each bind, including a recycled card,
        // fades in from fully transparent over 500 ms.
        card.itemView.alpha = 0f
        val anim = ObjectAnimator.ofFloat(card.itemView, "alpha", 0f, 1f)
        anim.duration = 500
        anim.interpolator = DecelerateInterpolator()
        anim.start()
    }
}
