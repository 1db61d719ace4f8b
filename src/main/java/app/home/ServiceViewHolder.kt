/*
 * Wraps a card binding and exposes the views the adapter toggles; divider and container are cast
 * on creation, so other view types there throw ClassCastException.
 */
package app.home

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.auth.signin.ItemCardBinding
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView

class ServiceViewHolder(val binding: ItemCardBinding) :
    RecyclerView.ViewHolder(binding.root) {

    val nameText: FontedTextView = binding.label
    val nameRowText: FontedTextView = binding.divider as FontedTextView
    val rowLayout: LinearLayout = binding.container as LinearLayout
}
