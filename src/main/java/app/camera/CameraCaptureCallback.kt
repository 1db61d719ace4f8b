/*
 * Handles the result of a CameraX photo save into photoUri: a failure may be logged and re-enables
 * the capture button, while a success hands the URI to Ca_Ac.addAttachment and may play the
 * shutter sound.
 */
package app.camera

import android.content.Context
import android.media.AudioManager
import android.media.MediaActionSound
import android.net.Uri
import android.util.Log
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import config.DebugConfig
import sa.gov.dalvorix.unifiedsupport.ui.cam.building.Ca_Ac
import sa.gov.dalvorix.unifiedsupport.ui.custom.AnimatedImageButton

internal class CameraCaptureCallback(
    val activity: Ca_Ac,
    val photoUri: Uri
) : ImageCapture.OnImageSavedCallback {

    override fun onError(exc: ImageCaptureException) {

        if (DebugConfig.getInstance().loggingEnabled) {

            Log.w("CameraActivity", exc.message!!)
        }

        // The button is only touched while the activity is neither destroyed nor finishing, so a
        // late callback does not reach a torn-down view.
        if (!activity.isDestroyed && !activity.isFinishing) {
            (activity.binding?.captureButton as AnimatedImageButton?)?.isEnabled = true
        }
    }

    override fun onImageSaved(output: ImageCapture.OutputFileResults) {

        activity.addAttachment(
            photoUri
        )

        val audioManager =
            activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // The click plays only in normal ringer mode, so silent and vibrate modes stay quiet.
        if (audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL) {

            MediaActionSound().play(
                MediaActionSound.SHUTTER_CLICK
            )
        }
    }
}
