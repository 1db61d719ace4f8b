/*
 * Previews a ticket attachment. onCreate builds the binding and subscribes
 * AttachmentResponseHandler observers to the session manager's detail and error live data. It then
 * shows a loading dialog and fetches the file in one of two ways: FileDownloadTask on a separate
 * thread, or the attachment-by-id request. renderPdf shows raw bytes in the PDF view.
 * openFileExternally hands a local file to another app through a FileProvider URI and closes the
 * preview once the chooser starts.
 */
package sa.gov.dalvorix.unifiedsupport.ui.ticketdetials

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.api.ServiceFactory
import app.async.HomeViewModel
import app.async.ResponseCallback2
import com.github.barteksc.pdfviewer.PDFView
import com.github.chrisbanes.photoview.PhotoView
import config.DebugConfig
import app.guard.SecureActivity
import app.guard.SingleLiveEvent
import app.camera.ObserverDelegate
import app.prefs.PrefsStore
import sa.gov.dalvorix.unifiedsupport.R
import app.auth.signin.SignInBinding
import app.attachment.viewer.AttachmentResponseHandler
import app.attachment.viewer.FileDownloadTask
import java.io.File

class Do_Pr_Ac : SecureActivity() {
    /**
     * Assigned in onCreate; the view getters below assert it non-null, so they throw if used
     * before then.
     */
    var binding: SignInBinding? = null
    // The preview views held by the binding: image, PDF and the "open externally" note.
    val photoView: PhotoView get() = binding!!.second as PhotoView
    val pdfView: PDFView get() = binding!!.third as PDFView
    val attachmentText: TextView get() = binding!!.fourth as TextView
    var viewModel: HomeViewModel? = null
    /**
     * Read once when the activity object is constructed; a missing value becomes "".
     */
    val idToken = PrefsStore.sharedPreferences.getString("id_token", "") ?: ""

    companion object {
        const val DEFAULT_INT = 0
    }

    /**
     * The whole byte array is loaded into pdfView, the binding's PDFView. A failure shows a
     * toast with the exception message instead of crashing.
     */
    fun renderPdf(fileBytes: ByteArray) {
        try {
            pdfView.fromBytes(fileBytes).load()

        } catch (e: Exception) {
            Toast.makeText(this, "Error rendering PDF: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    fun openFileExternally(file: File) {
        if (!file.exists()) {
            Toast.makeText(this, "File not found: ${file.absolutePath}", Toast.LENGTH_SHORT).show()
            return
        }
        if (DebugConfig.getInstance().logsEnabled) Log.d("FilePath", "File path: ${file.absolutePath}")
        try {
            // The authority must match a FileProvider declared for the app. A file outside its
            // configured paths makes this throw, and the catch below then applies.
            val uri: Uri = FileProvider.getUriForFile(
                this, "sa.gov.dalvorix.unifiedsupport.fileprovider", file
            )

            val intent = Intent(Intent.ACTION_VIEW).apply {
                val mimeType = when (file.name.substringAfterLast('.', "").lowercase()) {
                    "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                    "xls" -> "application/vnd.ms-excel"
                    "xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                    else -> "*/*"
                }

                setDataAndType(uri, mimeType)
                // This flag lets the chosen app read the content URI without holding storage
                // permission.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(intent, getString(R.string.open_file_with)))
            // Runs only after the chooser has started, so a failure before this point leaves the
            // preview open.
            finish()
        } catch (e: Exception) {
            // Failures to open the file are ignored
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The preview icon and web view are only checked for presence and are not kept.
        val view = layoutInflater.inflate(R.layout.activity_document_preview, null, false)
        ViewBindings.findChildViewById<ImageView>(view, R.id.preview_icon)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.preview_icon))
        val photoView = ViewBindings.findChildViewById<PhotoView>(view, R.id.photo_view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.photo_view))
        val pdfView = ViewBindings.findChildViewById<PDFView>(view, R.id.pdf_view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.pdf_view))
        val attachmentText = ViewBindings.findChildViewById<TextView>(view, R.id.attachment_text)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.attachment_text))
        ViewBindings.findChildViewById<WebView>(view, R.id.web_view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.web_view))
        val layout = view as LinearLayout
        binding = SignInBinding(layout, photoView, pdfView, attachmentText, 1)
        setContentView(layout)

        // Scoped to this activity, so the same HomeViewModel survives configuration changes.
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        viewModel?.let { model ->
            val repository = model.sessionManager!!
            // The attachment-by-id answer (ResponseCallback2 kind 2) arrives on detailLiveData,
            // created on first use
            if (repository.detailLiveData == null) {
                repository.detailLiveData = SingleLiveEvent()
            }
            repository.detailLiveData!!.observe(this, ObserverDelegate(4, AttachmentResponseHandler(this, 0)))
        }
        // A failed attachment-by-id call posts "error"
        viewModel!!.sessionManager!!.errors.observe(this, ObserverDelegate(4, AttachmentResponseHandler(this, 1)))

        val attachmentSysId = intent.getStringExtra("ATTACHMENT_SYS_ID")
        val ticketId = intent.getStringExtra("INCIDENT_SYS_ID")
        val url = intent.getStringExtra("file_url")
        val fileType = intent.getStringExtra("FileType")
        val isBearer = intent.getBooleanExtra("UseBearer", false)
        // The loading dialog is always shown. A direct download runs only when UseBearer is false
        // and both file_url and FileType are present; otherwise the file is fetched by its id.
        showLoadingDialog(this)
        if(!isBearer && url!=null && fileType!=null) {
            // isBearer is always false here, because this branch requires !isBearer.
            val downloadTask =  FileDownloadTask(
                url,
                isBearer,
                this,
                fileType
            )
            // A plain thread runs the download off the main thread and is not tied to the
            // activity's lifecycle.
            Thread(downloadTask).start()
        } else {
            val repository = viewModel!!.sessionManager!!
            // A missing extra is sent as "" rather than being omitted from the map.
            val params = mapOf(
                "incident_sys_id" to ticketId.orEmpty(),
                "attachment_sys_id" to attachmentSysId.orEmpty()
            )
            ServiceFactory.createService().getAttachmentById(params).enqueue(ResponseCallback2(repository, 2))
        }
    }

}
