package app.attachment.viewer

import app.async.TaskRunnable
import sa.gov.dalvorix.unifiedsupport.ui.ticketdetials.Do_Pr_Ac
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.net.HttpURLConnection

class FileDownloadTask private constructor(
    val kind: Int,
    val flag: Boolean,
    val first: Any?,
    val second: Any?,
    val extra: Any?
) : Runnable {

    constructor(
        fileUrl: String,
        local: Boolean,
        ctx: Do_Pr_Ac,
        ext: String
    ) : this(0, local, fileUrl, ext, ctx)

    @Suppress("UNCHECKED_CAST")
    override fun run() {

        // Only kind 0 (file download) is built; the fragment library's internal shared-element
        // callback that shared this class is not reachable from app code.
        run {


            val fileUrl = first as String
            val ctx = extra as Do_Pr_Ac
            val ext = second as String
            try {
                val url = URL(fileUrl)
                // http and https alike (the stand-in server is plain http)
                val connection = url.openConnection() as HttpURLConnection
                if (flag) {
                    connection.setRequestProperty("Authorization", "Bearer " + ctx.idToken) // Add the ID token to the preview request
                }
                connection.connect()
                val inputStream = connection.inputStream
                val fileData = inputStream.readBytes()
                val file = File(ctx.applicationContext.filesDir, "downloadedFile.$ext")
                val fos = FileOutputStream(file)
                // The stream is already consumed, so the file gets the bytes read above
                fos.write(fileData)
                inputStream.close()
                fos.close()
                ctx.runOnUiThread(FilePreviewRunnable(ctx, ext, fileData, file, 0))
            } catch (e: Exception) {
                ctx.runOnUiThread(TaskRunnable(4, ctx, e))
            }

        }


    }
}
