package attachments

import androidx.recyclerview.widget.RecyclerView
import app.auth.signin.DialogHolder

/** Row of an attachment strip; binding holds the row's button and thumbnail (DialogHolder kind 1). */
class ListItemViewHolder(
    val adapter: AttachmentAdapter,
    val binding: DialogHolder
) : RecyclerView.ViewHolder(binding.root)
