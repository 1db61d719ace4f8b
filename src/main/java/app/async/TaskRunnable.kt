package app.async

import android.app.Activity
import android.app.Dialog
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.Toast
import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.internal.AudioSource
import androidx.camera.video.internal.BufferProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.lifecycle.DispatchQueue
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.room.MultiInstanceInvalidationClient
import androidx.room.`MultiInstanceInvalidationClient$callback$1`
import androidx.room.TransactionExecutor
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.embedding.SplitInfo
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.WorkForegroundRunnable
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.guard.BaseBindingFragment
import app.guard.SecureActivity
import app.soap.SoapCallHandler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification
import com.google.common.util.concurrent.ListenableFuture
import javax.xml.namespace.QName
import retrofit2.Response
import sa.gov.dalvorix.unifiedsupport.US_App
import sa.gov.dalvorix.unifiedsupport.model.user.UserProfile
import sa.gov.dalvorix.unifiedsupport.ui.cam.building.Ca_Ac
import sa.gov.dalvorix.unifiedsupport.ui.custom.SvgImageView
import sa.gov.dalvorix.unifiedsupport.ui.ticketdetials.Do_Pr_Ac
import sa.gov.dalvorix.unifiedsupport.ui.ticketdetials.TI_DT_AC

/**
 * One Runnable for many jobs. taskId picks the case, and target and payload are cast to the types
 * that case expects. A wrong pairing throws ClassCastException only when run() executes.
 */
class TaskRunnable(
   val taskId: Int,
   val target: Any,
   val payload: Any
) : Runnable {

   override fun run() {
      when (taskId) {
        // A null body skips the callback, so the caller hears nothing.
        0 -> (target as Response<UserProfile>)
            .body()?.let { body ->
                (payload as (UserProfile) -> Unit).invoke(body)
            }
        1 -> {
            val future = target as ListenableFuture<ProcessCameraProvider>
            val activity = payload as Ca_Ac
            
            // get() blocks the running thread until the provider future completes. It sits outside
            // the try below, so a failed future is rethrown out of run().
            val provider = future.get()
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(activity.binding!!.previewView.surfaceProvider)
            }
            // Stored on the activity so later captures use the same bound instance. 1080x1920 is a
            // target, and CameraX picks the closest size the camera supports.
            activity.imageCapture = ImageCapture.Builder()
                .setTargetResolution(Size(1080, 1920))
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .build()
            val cameraSelector = androidx.camera.core.CameraSelector.DEFAULT_BACK_CAMERA
            try {
                // Unbinding first means running this case again replaces the earlier preview and
                // capture instead of binding a second set.
                provider.unbindAll()
                provider.bindToLifecycle(
                    activity, cameraSelector, preview, activity.imageCapture
                )
            } catch (e: Exception) {
                // A binding failure is swallowed. It is logged only in debug mode, so a release
                // build shows no sign of it.
                if (US_App.instance.isInDebugMode) {
                    Log.w("CameraActivity", e.message!!)
                }
            }
        }
        2 -> (target as SvgImageView).setImageDrawable(payload as PictureDrawable)
        3 -> (target as SoapCallHandler).run {
            // The name is handed over before complete() is called.
            handleName(payload as QName)
            complete()
        }
        4 -> {
            (target as Do_Pr_Ac).run {
                // The activity itself is the Context for the toast.
                Toast.makeText(this, "Error: ${(payload as Exception).message}", Toast.LENGTH_SHORT).show()
                dismissLoadingDialog()
            }
        }
        5 -> {
            (target as TI_DT_AC).run {
                finish()
                (payload as Dialog).dismiss()
            }
        }
        // Ids 6 to 26 only forward the pair to a static method of the named class. In 15, 20 and
        // 25 the target is not an instance of that class, so keep the argument order as written.
        6 -> TrustedWebActivityServiceConnectionPool.a(target as TrustedWebActivityServiceConnectionPool, payload as Uri)
        7 -> AudioSource.d(target as AudioSource, payload as CallbackToFutureAdapter.Completer<Void?>)
        8 -> AudioSource.e(target as AudioSource, payload as BufferProvider<*>)
        9 -> AudioSource.g(target as AudioSource, payload as Throwable)
        10 -> ViewTransition.a(target as ViewTransition, payload as Array<View>)
        11 -> ResourcesCompat.FontCallback.a(target as ResourcesCompat.FontCallback, payload as Typeface)
        12 -> DispatchQueue.a(target as DispatchQueue, payload as Runnable)
        13 -> ProfileInstallerInitializer.a(target as ProfileInstallerInitializer, payload as Context)
        14 -> `MultiInstanceInvalidationClient$callback$1`.b(target as MultiInstanceInvalidationClient, payload as Array<String>)
        15 -> TransactionExecutor.a(target as Runnable, payload as TransactionExecutor)
        16 -> ExtensionEmbeddingBackend.SplitListenerWrapper.a(
            target as ExtensionEmbeddingBackend.SplitListenerWrapper,
            payload as ArrayList<SplitInfo>
        )
        17 -> SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(
            target as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper,
            payload as WindowLayoutInfo
        )
        18 -> WorkerWrapper.a(target as WorkerWrapper, payload as ListenableFuture<ListenableWorker?>)
        19 -> TimeLimiter.a(target as TimeLimiter, payload as StartStopToken)
        20 -> ConstraintTracker.a(target as MutableList<ConstraintListener<*>>, payload as ConstraintTracker<*>)
        21 -> WorkForegroundRunnable.a(target as WorkForegroundRunnable, payload as SettableFuture<ForegroundInfo?>)
        22 -> JobInfoSchedulerService.a(target as JobInfoSchedulerService, payload as JobParameters)
        23 -> RemovalListeners.a(target as RemovalListener<Any?, Any?>, payload as RemovalNotification<Any?, Any?>)
        24 -> FragmentStrictMode.b(target as FragmentStrictMode.Policy, payload as Violation)
        25 -> FragmentStrictMode.a(target as String, payload as Violation)
        26 -> ConstraintTrackingWorker.c(target as ConstraintTrackingWorker, payload as ListenableFuture<*>)
        // The dialog is dismissed first, then the activity returns RESULT_OK with an empty Intent
        // and finishes.
        27 -> (target as Dialog).run {
            dismiss()
            ( payload as SecureActivity).run {
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
        }  else ->  (target as Dialog).run {
            dismiss()
            (payload as BaseBindingFragment).let { fragment ->
                (fragment.activity as TI_DT_AC).setResult(Activity.RESULT_OK)
                fragment.activity?.finish()
            }
        }
      }
   }
}
