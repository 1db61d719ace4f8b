package app.attachment.viewer

import androidx.recyclerview.widget.RecyclerView
import app.auth.signin.ActionHandler
import app.ui.tickets.ListClickListener

/**
 * Row of the server-attachment strip. A tap opens the attachment through the adapter's
 * onItemClick (ListClickListener kind 4 reads the position at click time).
 */
class AttachmentViewHolder(adapter: AttachmentAdapter, val binding: ActionHandler) :
    RecyclerView.ViewHolder(binding.root) {

    init {
        itemView.setOnClickListener(ListClickListener(4, adapter, this))
    }
}
