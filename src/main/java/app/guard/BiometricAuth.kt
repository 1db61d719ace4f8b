/*
 * Builds a BiometricPrompt whose results run on the main executor and reach onSuccess or onError
 * through BiometricCallback; context must be a FragmentActivity or the cast throws.
 */
package app.guard

import android.content.Context
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

class BiometricAuth(
    val context: Context,
    val onSuccess: () -> Any?,
    val onError: (String) -> Any?
) {
    private val executor = ContextCompat.getMainExecutor(context)
    val biometricPrompt = BiometricPrompt(context as FragmentActivity, executor, BiometricCallback(this))
}
