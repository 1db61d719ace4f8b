/*
 * Relays prompt results to the owning BiometricAuth: an error passes only its message text to
 * onError, and a success calls onSuccess without the result object.
 */
package app.guard

import androidx.biometric.BiometricPrompt

class BiometricCallback(val owner: BiometricAuth) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        owner.onError(errString.toString())
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        owner.onSuccess()
    }
}
