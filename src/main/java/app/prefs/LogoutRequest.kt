package app.prefs

import android.webkit.CookieManager
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends the logout request and expires the session cookie only when the server answers 200. As a
 * coroutine block (saveTokens starts it on Dispatchers.IO after sign-in) it runs perform(); kind and
 * completion are unused (the slots of the compiled coroutine).
 */
class LogoutRequest(
    private val kind: Int = 0,
    private val completion: Continuation<*>? = null
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = perform()

    fun perform() {
        try {
            val url = URL(System.getProperty("unifiedsupport.logout.url", "https://auth.example/pkmslogout") + "?redirect=unifiedsupport://oauthredirect")
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // This is a blocking network call, so it runs on the calling thread.
            connection.connect()
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                // The cookie is expired only after a successful logout. Max-Age=0 deletes it, and
                // flush persists the change to storage.
                CookieManager.getInstance().setCookie("https://auth.example", "PD-S-SESSION-ID=; Max-Age=0;")
                CookieManager.getInstance().flush()
            }
            connection.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
