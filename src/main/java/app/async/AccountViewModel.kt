package app.async

import androidx.lifecycle.ViewModel

/**
 * Home's device-token upload: tokenCallback's holder (success) receives the
 * UpdateRegisterdDeviceID answer (TokenCallback kind 2).
 */
class AccountViewModel : ViewModel() {
    val tokenCallback: TokenCallback<Any?>? = TokenCallback()
}
