package app.guard

import android.content.Context
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

class BiometricAuth(
    private val context: Context,
    val onSuccess: () -> Unit,
    val onError: (String) -> Unit
) {
    private val executor = ContextCompat.getMainExecutor(context)
    /**
     * The cast throws ClassCastException unless context is a FragmentActivity; callbacks run on
     * the main thread.
     */
    private val prompt = BiometricPrompt(context as FragmentActivity, executor, BiometricCallback(this))
}
