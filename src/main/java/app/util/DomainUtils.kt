package app.util

import android.content.Context
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebStorage
import app.prefs.CookieClearer
import config.DebugConfig

/**
 * Clears what the WebView keeps for one site: its cookies and its web storage.
 */
object DomainUtils {

    /**
     * site only names the site for the log; domain is the host whose data is removed. The cookie
     * store is flushed once the cookies are expired.
     */
    @JvmStatic
    fun clearDomainData(context: Context, domain: String, site: Enum<*>) {
        val origin = "https://$domain"
        val cookieManager = CookieManager.getInstance()
        CookieClearer(cookieManager, origin) {
            WebStorage.getInstance().deleteOrigin(origin)
            cookieManager.flush()
            if (DebugConfig.current().enabled) {
                Log.d("DomainUtils", "Cleared site data of ${site.name} ($domain) for ${context.packageName}")
            }
        }.onReceiveValue(true)
    }
}
