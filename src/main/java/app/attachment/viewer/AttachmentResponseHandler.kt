/*
 * Handles the reply to an attachment-details request for the Do_Pr_Ac screen. Location 0 is the
 * success path and any other location is the failure path; both dismiss the loading dialog first.
 * On success the first file entry is shown either from Base64 content carried inline in
 * downloadLink or, when downloadUrl is set, by handing the URL to FileDownloadTask on a background
 * thread, which later posts FilePreviewRunnable to display it. Both paths write the bytes to
 * downloadedFile.<ext> in filesDir and choose pdfView, photoView or an external app by extension.
 */
package app.attachment.viewer

import android.util.Base64
import android.view.View
import android.widget.Toast
import com.bumptech.glide.Glide
import sa.gov.dalvorix.unifiedsupport.model.attachmentdetails.AttachmentDataResponse
import sa.gov.dalvorix.unifiedsupport.ui.ticketdetials.Do_Pr_Ac
import java.io.File
import java.io.FileOutputStream

class AttachmentResponseHandler(
    val incidentDetails: Do_Pr_Ac,
    val location: Int

) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (location) {
            0 -> {
                val response = p1 as AttachmentDataResponse?
                val responseData = response
                incidentDetails.dismissLoadingDialog()
                // Only the first entry of a non-empty response list is displayed; a null response
                // or an empty list falls to the error toast.
                if (responseData != null && responseData.result!!.response != null && responseData.result!!.response!!.isNotEmpty()) {
                    val fileItem = responseData.result!!.response!![0]
                    if (fileItem.downloadUrl == null) {
                        // Without a URL the file content comes inline as Base64
                        if (fileItem.downloadLink != null) {
                            // If an entry has neither downloadUrl nor downloadLink, it is ignored
                            // and only the dialog closes.
                            val fileDataBase64 = fileItem.downloadLink
                            val fileDataByteArray = Base64.decode(fileDataBase64, Base64.DEFAULT)
                            // Example: report.final.PDF gives pdf; a name with no dot gives an
                            // empty string, which matches no branch and shows the unsupported-type
                            // toast.
                            val fileExtension = fileItem.fileName!!.substringAfterLast('.', "").lowercase()
                            var tempFile: File? = null

                            // A failed write only logs the error and leaves tempFile null; pdf and
                            // images still render from the in-memory bytes, while xlsx and docx
                            // then only change visibility.
                            try {

                                // Every attachment reuses the name downloadedFile.<ext>, so a
                                // later file with the same extension overwrites the earlier one.
                                val file =
                                    File(incidentDetails.applicationContext.filesDir, "downloadedFile.$fileExtension")
                                FileOutputStream(file).use { fos ->

                                    fos.write(fileDataByteArray)

                                }
                                tempFile = file
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            when (fileExtension) {
                                "pdf" -> {
                                    incidentDetails.renderPdf(fileDataByteArray)
                                    incidentDetails.photoView.visibility = View.GONE
                                    incidentDetails.pdfView.visibility = View.VISIBLE
                                    incidentDetails.attachmentText.visibility = View.GONE
                                }

                                "jpg", "png", "jpeg" -> {
                                    Glide.with(incidentDetails).asBitmap().load(fileDataByteArray)
                                        .into(incidentDetails.photoView)
                                    incidentDetails.photoView.visibility = View.VISIBLE
                                    incidentDetails.attachmentText.visibility = View.GONE
                                }

                                else -> if (fileExtension.equals("xlsx") ||
                                    fileExtension.equals("docx")
                                ) {
                                    if (tempFile != null) {
                                        // Office documents are not rendered in place; the written
                                        // file is passed to openFileExternally instead.
                                        incidentDetails.openFileExternally(tempFile)
                                    }
                                    incidentDetails.photoView.visibility = View.GONE
                                    incidentDetails.attachmentText.visibility = View.VISIBLE
                                } else {
                                    Toast.makeText(
                                        incidentDetails,
                                        incidentDetails.getString(2132017572),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    incidentDetails.photoView.visibility = View.GONE
                                    incidentDetails.attachmentText.visibility = View.GONE
                                }
                            }
                        }
                    } else if (fileItem.downloadUrl != null) {
                        val fileUrl = fileItem.downloadUrl
                        val fileExtension = fileItem.fileName!!.substringAfterLast('.', "").lowercase()

                        // FileDownloadTask does blocking network I/O, so it runs on a new thread.
                        // With false it sends no Authorization header, and it posts its own result
                        // back to the UI thread.
                        Thread(
                            FileDownloadTask(
                                fileUrl!!,
                                false,
                                incidentDetails,
                                fileExtension
                            )
                        ).start()
                    }
                } else {
                    Toast.makeText(
                        incidentDetails,
                        incidentDetails.getString(2132017466),
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }

            else -> {
                // On the failure path the argument is read as a message string, but the toast
                // always shows the same resource text.
                val message = p1 as String?
                incidentDetails.dismissLoadingDialog()
                Toast.makeText(incidentDetails, incidentDetails.getString(2132017466), Toast.LENGTH_SHORT)
                    .show()


            }
        }

    }
}
