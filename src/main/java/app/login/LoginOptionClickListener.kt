/*
 * Handles two login-screen buttons by type. Type 0 starts an OAuth authorization-code sign-in in
 * WebViewActivity, and any other type opens the login guide PDF in Do_Pr_Ac.
 */
package app.login

import android.content.Intent
import android.net.Uri
import android.view.View
import app.util.DomainUtils
import app.prefs.PrefsStore
import auth.AuthSession
import sa.gov.dalvorix.unifiedsupport.authenticator.WebViewActivity
import sa.gov.dalvorix.unifiedsupport.ui.login.AU_Ac
import sa.gov.dalvorix.unifiedsupport.ui.ticketdetials.Do_Pr_Ac

internal class LoginOptionClickListener(
    private val activity: AU_Ac,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val activity = activity
        when (type) {
            0 -> {
                // Stored data for all three domains is cleared before the new authorization
                // request is built.
                DomainUtils.clearDomainData(activity, "iam.portal.example", LoginSite.IDENTITY)
                DomainUtils.clearDomainData(activity, "portal.example", LoginSite.PORTAL)
                DomainUtils.clearDomainData(activity, "support.example", LoginSite.SUPPORT)
                // A missing or null CS preference gives an empty client secret.
                AuthSession.clientSecret = PrefsStore.sharedPreferences.getString("CS", "") ?: ""

                // A system property can override the authorize endpoint. state carries
                // AuthSession.requestId, and the redirect targets the app's unifiedsupport scheme.
                val authUrl = System.getProperty("unifiedsupport.iam.authorize.url", "https://iam.portal.example/mga/sps/oauth/oauth20/authorize") + "?" +
                        "response_type=code&" +
                        "client_id=YOUR_CLIENT_ID&" +
                        "redirect_uri=unifiedsupport://oauthredirect&" +
                        "state=${AuthSession.requestId}&" +
                        "scope=${Uri.encode("openid")}"
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("auth_url", authUrl)
                activity.startActivity(intent)
            }
            else -> {
                val intent = Intent(activity, Do_Pr_Ac::class.java)
                // The guide's base URL can likewise be overridden by a system property.
                intent.putExtra("file_url", System.getProperty("unifiedsupport.object.url", "https://object.portal.example") + "/portal-content/UnifiedLoginGuideMobile.pdf")
                intent.putExtra("FileType", "pdf")
                intent.putExtra("UseBearer", false)
                activity.startActivity(intent)
            }
        }
    }
}
