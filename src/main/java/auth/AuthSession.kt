/*
 * Process-wide login state shared between the login screen and the token exchange.
 */
package auth

import java.util.UUID

object AuthSession {
    var authService: OAuthTokenHandler? = null
    var clientSecret: String = ""
    val requestId: String = UUID.randomUUID().toString().replace("-", "")
}
