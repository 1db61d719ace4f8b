package attachments

import android.view.View

class AttachmentClickListener(
    val adapter: AttachmentAdapter,
    val attachment: TicketAttachment,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The row's button removes: the adapter passes 0 for images and 1 for PDFs, and both
        // call onRemove.
        when (kind) {
            0 -> adapter.onRemove(attachment)
            else -> adapter.onRemove(attachment)
        }
    }
}
