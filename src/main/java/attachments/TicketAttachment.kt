package attachments

import android.net.Uri
import android.os.Parcelable

/**
 * A file attached to a ticket: where it is, its display name and its base64 content. The
 * subclasses are ImageAttachment and PdfAttachment.
 */
abstract class TicketAttachment : Parcelable {
    abstract val uri: Uri
    abstract val fileName: String
    abstract val base64Data: String
}
