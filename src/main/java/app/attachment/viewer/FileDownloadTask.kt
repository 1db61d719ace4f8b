package app.attachment.viewer

import android.view.View
import androidx.collection.ArrayMap
import androidx.fragment.app.DefaultSpecialEffectsController
import androidx.fragment.app.SpecialEffectsController
import app.async.TaskRunnable
import sa.gov.dalvorix.unifiedsupport.ui.ticketdetials.Do_Pr_Ac
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection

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

    constructor(
        ops: SpecialEffectsController.Operation,
        batch: SpecialEffectsController.Operation,
        save: Boolean,
        map: ArrayMap<*, *>
    ) : this(1, save, ops, batch, map)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        val d = second
        val c = first
        val e = extra
        val b = flag


        if (kind != 0) {

            val sessionMap1 =
                e as ArrayMap<String, View>
            DefaultSpecialEffectsController.d(
                c as SpecialEffectsController.Operation,
                d as SpecialEffectsController.Operation,
                b,
                sessionMap1
            )
        } else {


            val fileUrl = c as String
            val ctx = e as Do_Pr_Ac
            val ext = d as String
            try {
                val url = URL(fileUrl)
                val connection = url.openConnection() as HttpsURLConnection
                if (b) {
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
