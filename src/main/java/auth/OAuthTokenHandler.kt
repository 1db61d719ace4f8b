package auth

/**
 * Receives the token answer of the authorization-code exchange (the whole JSON object as text).
 */
interface OAuthTokenHandler {
    fun handleOAuthToken(idToken: String)
}
