/*
 * Runs one of several UI follow-up jobs, chosen by taskId, and casts target and payload to the
 * types that job needs. The jobs deliver a user profile body, bind a camera preview and capture
 * use case, set an SVG drawable, finish a SOAP name handler, show an error toast, and close
 * dialogs or screens with a result. Any id that is not listed takes the fragment branch at the
 * end. If taskId and the argument types do not match, run fails with a ClassCastException.
 */
package app.async

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.PictureDrawable
import android.util.Log
import android.util.Size
import android.widget.Toast
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import app.guard.BaseBindingFragment
import app.guard.SecureActivity
import app.soap.SoapCallHandler
import com.google.common.util.concurrent.ListenableFuture
import javax.xml.namespace.QName
import retrofit2.Response
import sa.gov.dalvorix.unifiedsupport.UnifiedSupportApp
import sa.gov.dalvorix.unifiedsupport.model.user.UserProfile
import sa.gov.dalvorix.unifiedsupport.ui.cam.building.Ca_Ac
import sa.gov.dalvorix.unifiedsupport.ui.custom.SvgImageView
import sa.gov.dalvorix.unifiedsupport.ui.ticketdetials.Do_Pr_Ac
import sa.gov.dalvorix.unifiedsupport.ui.ticketdetials.TI_DT_AC

class TaskRunnable(
   val taskId: Int,
   val target: Any,
   val payload: Any
) : Runnable {

   override fun run() {
      when (taskId) {
        // A null body, such as from an error response, is skipped, so the payload callback fires
        // only for a parsed profile.
        0 -> (target as Response<UserProfile>)
            .body()?.let { body ->
                (payload as (UserProfile) -> Unit).invoke(body)
            }
        1 -> {
            val future = target as ListenableFuture<ProcessCameraProvider>
            val activity = payload as Ca_Ac
            
            // Blocks until the provider future completes, and rethrows any failure of that future
            // wrapped in an ExecutionException.
            val provider = future.get()
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(activity.binding!!.previewView.surfaceProvider)
            }
            // Stored on the activity so later captures use the same use case. For CameraX,
            // 1080x1920 is a target, not a guaranteed size.
            activity.imageCapture = ImageCapture.Builder()
                .setTargetResolution(Size(1080, 1920))
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .build()
            val cameraSelector = androidx.camera.core.CameraSelector.DEFAULT_BACK_CAMERA
            try {
                // Unbinding first clears the use cases of any earlier bind before the preview and
                // capture are bound to the activity's lifecycle.
                provider.unbindAll()
                provider.bindToLifecycle(
                    activity, cameraSelector, preview, activity.imageCapture
                )
            } catch (e: Exception) {
                // Bind failures are caught and logged only in debug mode, and otherwise nothing is
                // reported.
                if (UnifiedSupportApp.instance.isInDebugMode) {
                    Log.w("CameraActivity", e.message!!)
                }
            }
        }
        2 -> (target as SvgImageView).setImageDrawable(payload as PictureDrawable)
        // Processes the name first, then signals completion.
        3 -> (target as SoapCallHandler).run {
            handleName(payload as QName)
            complete()
        }
        4 -> {
            (target as Do_Pr_Ac).run {
                // Shows the exception message in a short toast, then hides the activity's loading
                // dialog.
                Toast.makeText(this, "Error: ${(payload as Exception).message}", Toast.LENGTH_SHORT).show()
                dismissLoadingDialog()
            }
        }
        5 -> {
            (target as TI_DT_AC).run {
                // The activity is finished before the dialog passed in is dismissed.
                finish()
                (payload as Dialog).dismiss()
            }
        }
        // Dismisses the dialog, then returns RESULT_OK with an empty Intent from the secure
        // activity and closes it.
        27 -> (target as Dialog).run {
            dismiss()
            ( payload as SecureActivity).run {
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
        }  else ->  (target as Dialog).run {
            dismiss()
            (payload as BaseBindingFragment<*, *>).let { fragment ->
                (fragment.activity as TI_DT_AC).setResult(Activity.RESULT_OK)
                fragment.activity?.finish()
            }
        }
      }
   }
}
