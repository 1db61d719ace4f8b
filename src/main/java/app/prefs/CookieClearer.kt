package app.prefs

import android.webkit.CookieManager
import android.webkit.ValueCallback

class CookieClearer(
    private val cookieManager: CookieManager,
    private val domain: String,
    private val callback: () -> Unit
) : ValueCallback<Boolean> {
    /**
     * Runs as the callback of a cookie operation, whatever the Boolean result.
     */
    override fun onReceiveValue(value: Boolean?) {
        // A null cookie string for the domain gives an empty list, so the callback still runs.
        val cookies = cookieManager.getCookie(domain)?.split(";") ?: emptyList()
        // getCookie gives only this domain's cookies as "name=value" pairs, so each one is expired.
        for (cookie in cookies) {
            val cookieName = cookie.split("=")[0].trim()
            cookieManager.setCookie(domain, "$cookieName=; Max-Age=0")
        }
        // The callback is invoked exactly once, after every matching cookie is expired.
        callback()
    }
}
