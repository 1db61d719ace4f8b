/*
 * Displays a file that FileDownloadTask has just written, and runs on the UI thread because that
 * task posts it with runOnUiThread. Only kind 0 does any work. It treats first, second, third and
 * fourth as the Do_Pr_Ac screen, the extension, the file bytes and the written file. It then
 * dismisses the loading dialog and shows the content by extension, the same way the inline Base64
 * path of AttachmentResponseHandler does.
 */
package app.attachment.viewer

import android.view.View
import android.widget.Toast
import com.bumptech.glide.Glide
import sa.gov.dalvorix.unifiedsupport.ui.ticketdetials.Do_Pr_Ac
import java.io.File

class FilePreviewRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                // These casts depend on the field order; FileDownloadTask passes (ctx, ext,
                // fileData, file, 0).
                val receiver = first as Do_Pr_Ac
                val dataType = second as String
                val byteArray = third as ByteArray
                val tempFile = fourth as File
                receiver.dismissLoadingDialog()


                when (dataType.lowercase()) {
                    "pdf" -> {

                        receiver.renderPdf(byteArray)
                        receiver.photoView.visibility = View.GONE
                        receiver.pdfView.visibility = View.VISIBLE
                        receiver.attachmentText.visibility = View.GONE
                    }

                    "jpg", "png", "jpeg" -> {
                        Glide.with(receiver).asBitmap().load(byteArray).into(receiver.photoView)
                        receiver.photoView.visibility = View.VISIBLE
                        receiver.attachmentText.visibility = View.GONE

                    }

                    "xlsx", "docx" -> {
                        // tempFile is non-null here, because FileDownloadTask posts this runnable
                        // only after writing the file.
                        receiver.openFileExternally(tempFile)
                        receiver.photoView.visibility = View.GONE
                        receiver.attachmentText.visibility = View.VISIBLE
                    }

                    else -> {
                        Toast.makeText(receiver, receiver.getString(2132017572), Toast.LENGTH_SHORT).show()
                        receiver.photoView.visibility = View.GONE
                        receiver.attachmentText.visibility = View.GONE


                    }
                }
            }

            // Kinds 1 and 2 were library-internal reschedule callbacks (WorkManager, datatransport)
            // that nothing in the app builds.
            else -> {}
        }

    }

}
