/*
 * Turns the result of an attachment or permission request into fragment state, with kind choosing
 * how the untyped result is cast and read. Kind 0 takes a Boolean and reads the fragment's
 * photoUri, kind 1 takes a nullable Uri, kind 2 takes an ActivityResult whose intent data carries
 * the Uri, and any other kind takes a Boolean permission answer. A successful read appends an
 * attachment to the fragment's thumbnails, tells the adapter about that one inserted position and
 * passes the same position to postOnMainThread. Failures show a toast and leave thumbnails
 * unchanged.
 */
package app.attachment.viewer

import android.app.Activity
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.util.getFileInfo
import app.util.readFileContent
import attachments.ImageAttachment
import attachments.PdfAttachment
import sa.gov.dalvorix.unifiedsupport.R
import java.io.IOException

/**
 * kind must match the type of result delivered; for example, kind 1 given a Boolean makes the cast
 * throw ClassCastException.
 */
class AttachmentResultHandler(
    private val fragment: IncidentDetailFragment,
    private val kind: Int
) : ActivityResultCallback<Any?> {

    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> { // Camera
                // On false nothing happens, and on true a null photoUri also ends silently, so an
                // attachment is added only if photoUri was set beforehand.
                if (result as Boolean) {
                    fragment.let { f ->
                        f.photoUri?.let { uri ->
                            try {
                                val file = f.requireContext().readFileContent(uri)
                                val dimensions = f.requireContext().getFileInfo(uri)
                                f.thumbnails.add(ImageAttachment(uri, dimensions.first, dimensions.second, "image", file, ""))
                                // position is the index of the item just appended: with two
                                // thumbnails before, add makes the size 3 and position 2.
                                val position = f.thumbnails.size - 1
                                f.thumbnailAdapter.notifyItemInserted(position)
                                f.postOnMainThread(position)
                            } catch (e: IOException) {
                                e.printStackTrace()
                                Toast.makeText(fragment.context, fragment.getString(R.string.attachment_add_failed), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
            1 -> { // Gallery
                result as Uri?
                result?.let { uri ->
                    if (fragment.getFileSize(uri) > fragment.maxFileSize) {
                        Toast.makeText(fragment.context, fragment.getString(R.string.error_file_size), Toast.LENGTH_SHORT).show()
                    } else {
                        // As with the camera, any IOException leaves thumbnails unchanged and
                        // shows a toast instead.
                        try {
                            val file = fragment.requireContext().readFileContent(uri)
                            val dimensions = fragment.requireContext().getFileInfo(uri)
                            // Gallery picks are always stored as ImageAttachment of type "image",
                            // without looking at getFileInfo's third value.
                            fragment.thumbnails.add(ImageAttachment(uri, dimensions.first, dimensions.second, "image", file, ""))
                            val position = fragment.thumbnails.size - 1
                            fragment.thumbnailAdapter.notifyItemInserted(position)
                            fragment.postOnMainThread(position)
                        } catch (e: IOException) {
                            e.printStackTrace()
                            Toast.makeText(fragment.context, fragment.getString(R.string.attachment_add_failed), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            2 -> { // PDF
                result as ActivityResult
                // Any resultCode other than RESULT_OK, or an intent without data, is ignored with
                // no toast.
                if (result.resultCode == Activity.RESULT_OK) {
                    result.data?.data?.let { uri ->
                        if (fragment.getFileSize(uri) > fragment.maxFileSize) {
                            Toast.makeText(fragment.context, fragment.getString(R.string.error_file_size), Toast.LENGTH_SHORT).show()
                        } else {
                            try {
                                val file = fragment.requireContext().readFileContent(uri)
                                val dimensions = fragment.requireContext().getFileInfo(uri)
                                // The file is already read before this test, and any third value
                                // other than "pdf" discards it with the not-a-PDF toast.
                                if (dimensions.third == "pdf") {
                                    fragment.thumbnails.add(PdfAttachment(uri, dimensions.first, dimensions.second, "pdf", file, ""))
                                    val position = fragment.thumbnails.size - 1
                                    fragment.thumbnailAdapter.notifyItemInserted(position)
                                    fragment.postOnMainThread(position)
                                } else {
                                    Toast.makeText(fragment.context, fragment.getString(R.string.not_a_pdf), Toast.LENGTH_SHORT).show()
                                }
                            } catch (e: IOException) {
                                e.printStackTrace()
                                Toast.makeText(fragment.context, fragment.getString(R.string.attachment_add_failed), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
            else -> { // Permission
                // Every kind outside 0 to 2 reads the result as a permission answer, and a grant
                // goes straight to launchCamera with no further check.
                if (result as Boolean) {
                    fragment.launchCamera()
                } else {
                    Toast.makeText(fragment.context, fragment.getString(R.string.permission_required), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
