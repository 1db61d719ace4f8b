package app.login

import androidx.lifecycle.ViewModel
import app.async.OAuthClient
import sa.gov.dalvorix.unifiedsupport.model.user.UserProfile

/**
 * Checks the stored sign-in at Home's first load: GET userinfo with the access token (one token
 * refresh and retry on 401, see SignInBinding).
 */
class AuthViewModel : ViewModel() {

    /** A signed-in user, as userinfo answered. */
    data class Session(val user: UserProfile)

    /**
     * onSuccess gets the user on the main thread; onFailure gets an error text ("Error 401: 9999"
     * once the session cannot be refreshed).
     */
    fun checkSession(
        existingToken: String,
        onSuccess: (Session) -> Unit,
        onFailure: (String) -> Unit
    ) {
        val client = OAuthClient.prepare()
        // Each check may refresh the token once.
        client.retryCount = 0
        client.exchangeToken(
            existingToken,
            ResultCallbackAdapter(0) { onSuccess(Session(it as UserProfile)) },
            ResultCallbackAdapter(1) { onFailure(it as String) }
        )
    }
}
