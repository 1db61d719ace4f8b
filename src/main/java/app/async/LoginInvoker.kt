/*
 * Defers an exchangeToken call on the owner until invoked, and sends a null account as an empty
 * string.
 */
package app.async

import app.login.ResultCallbackAdapter

class LoginInvoker(
   val owner: OAuthClient,
   val account: String?,
   val onSuccess: ResultCallbackAdapter,
   val onFailure: ResultCallbackAdapter
) : (() -> Unit) {
   override fun invoke() {
      owner.exchangeToken(account.orEmpty(), onSuccess, onFailure)
   }
}
