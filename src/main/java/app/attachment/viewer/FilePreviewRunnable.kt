package app.attachment.viewer

import android.view.View
import android.widget.Toast
import androidx.work.Configuration
import androidx.work.impl.Scheduler
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkGenerationalId
import com.bumptech.glide.Glide
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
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
                val receiver = first as Do_Pr_Ac
                val dataType = second as String
                val byteArray = third as ByteArray
                val tempFile = fourth as File
                receiver.dismissLoadingDialog()


                when (dataType) {
                    "pdf" -> {

                        receiver.renderPdf(byteArray)
                        receiver.binding!!.failureHandler.visibility = View.GONE
                        receiver.binding!!.successHandler.visibility = View.VISIBLE
                        receiver.binding!!.token.visibility = View.GONE
                    }

                    "jpg", "png", "jpeg" -> {
                        Glide.with(receiver).asBitmap().load(byteArray).into(receiver.binding!!.failureHandler)
                        receiver.binding!!.failureHandler.visibility = View.VISIBLE
                        receiver.binding!!.token.visibility = View.GONE

                    }

                    "xlsx", "docx" -> {
                        receiver.openFileExternally(tempFile)
                        receiver.binding!!.failureHandler.visibility = View.GONE
                        receiver.binding!!.token.visibility = View.VISIBLE
                    }

                    else -> {
                        Toast.makeText(receiver, receiver.getString(2132017572), Toast.LENGTH_SHORT).show()
                        receiver.binding!!.failureHandler.visibility = View.GONE
                        receiver.binding!!.token.visibility = View.GONE


                    }
                }
            }

            1 -> Schedulers.b(
                first as List<Scheduler>,
                second as WorkGenerationalId,
                third as Configuration,
                fourth as WorkDatabase
            )

            else -> DefaultScheduler.b(
                first as DefaultScheduler,
                second as TransportContext,
                third as TransportScheduleCallback,
                fourth as EventInternal
            )
        }

    }

}
