package app.prefs

import android.webkit.CookieManager
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends the logout request and expires the session cookie only when the server answers 200.
 */
class LogoutRequest {

    fun perform() {
        try {
            val url = URL("https://auth.example/pkmslogout?redirect=unifiedsupport://oauthredirect")
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // This is a blocking network call, so it runs on the calling thread.
            connection.connect()
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                // The cookie is expired only after a successful logout. Max-Age=0 deletes it, and
                // flush persists the change to storage.
                CookieManager.getInstance().setCookie("https://auth-stg.example", "PD-S-SESSION-ID=; Max-Age=0;")
                CookieManager.getInstance().flush()
            }
            connection.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
