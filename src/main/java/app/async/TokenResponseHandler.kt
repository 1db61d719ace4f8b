/*
 * Handles either the result of a token refresh or a coroutine error, and the secondary constructor
 * used sets which. Mode 0 saves the new tokens and reruns the original action, or takes the
 * unauthorized path when no id token came back. Mode 1 maps the error and passes any non-null
 * result, with the scope, to the coroutine launcher.
 */
package app.async

import app.login.ResultCallbackAdapter
import app.prefs.PrefsStore
import coroutine.context.Scope
import coroutine.internal.ErrorMapper
import launcher.CoroutineLauncher
import sa.gov.dalvorix.unifiedsupport.model.refreshtoken.RefreshTokenResponse

class TokenResponseHandler internal constructor(
   val mode: Int,
   val onFailure: Any,
   val retryAction: Any?,
   val owner: Any
) : (Any?) -> Unit {

   constructor(
      retryAction: LoginInvoker,
      owner: OAuthClient,
      onFailure: ResultCallbackAdapter
   ) : this(0, onFailure, retryAction, owner)

   constructor(
      onFailure: Function1<*, *>,
      retryAction: Any?,
      owner: Scope
   ) : this(1, onFailure, retryAction, owner)

   override fun invoke(value: Any?) {
      when (mode) {
         0 -> {
            val response = value as RefreshTokenResponse

            // Whether idToken is present is all that decides success here. The other two tokens
            // are stored as they arrive.
            if (response.idToken != null) {
                // Saved before the retry runs, because the retried exchangeToken reads
                // access_token from preferences.
                PrefsStore.putString2("access_token", response.accessToken)
                PrefsStore.putString2("id_token", response.idToken)
                PrefsStore.putString2("refresh_token", response.refreshToken)

               (retryAction as () -> Unit).invoke()
            } else {
               (owner as OAuthClient).onUnauthorized(onFailure as ResultCallbackAdapter)
            }
         }
         else -> ErrorMapper.mapError(
            onFailure as Function1<*, *>,
            retryAction,
            null
         )?.let {
            // Reached only when mapError returns a non-null value.
            CoroutineLauncher.handleException(owner as Scope, it)
         }
      }
   }
}
