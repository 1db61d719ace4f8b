package attachments2

import android.view.View
import attachments.Attachment2

class AttachmentClickListener(
    val adapter: AttachmentAdapter,
    val attachment: Attachment2,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Both kinds call onPreview: the adapter passes 0 for images and 1 for PDFs.
        when (kind) {
            0 -> adapter.onPreview(attachment)
            else -> adapter.onPreview(attachment)
        }
    }
}
