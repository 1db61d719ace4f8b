/*
 * Tests the sign-in flow end to end against the servers from Stubs.startAll. The login button must
 * start WebViewActivity. The test then acts as the browser: it fetches auth_url itself, reads the
 * identity server's redirect and passes it to the web view's client. It then waits for the dialog
 * that follows, checks that the stored id_token belongs to a user of the stub store, and presses
 * yes. After that it expects biometric consent to be saved and MainActivity to start. Replaying
 * the same redirect must close the screen and show the sign_in_failed toast.
 */
package sa.gov.dalvorix.unifiedsupport

import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.prefs.PrefsStore
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import sa.gov.dalvorix.unifiedsupport.Device.waitFor
import sa.gov.dalvorix.unifiedsupport.authenticator.WebViewActivity
import sa.gov.dalvorix.unifiedsupport.ui.login.AU_Ac
import stubs.server.Stubs

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Test
    fun signingInStoresTheTokensAndOpensTheMainScreen() = Stubs.startAll().use { stubs ->
        val login = Robolectric.buildActivity(AU_Ac::class.java).setup().get()
        login.findViewById<View>(R.id.btn_login)!!.performClick()
        val page = shadowOf(login).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)

        // The web page's part, which the device's browser engine plays: the identity server redirects.
        val authorize = URL(page.getStringExtra("auth_url")).openConnection() as HttpURLConnection
        // Without this, HttpURLConnection may follow the redirect itself, and the Location header
        // of the identity server's answer would be lost.
        authorize.instanceFollowRedirects = false
        val redirect = Uri.parse(authorize.getHeaderField("Location"))
        val screen = redirected(page, redirect)

        // The dialog only shows after work posted to the main looper. The loop therefore idles the
        // looper and sleeps 20 ms between checks, giving up after 10 seconds. If no dialog has
        // shown by then, the dialog lookup below fails.
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(); Thread.sleep(20)
        }
        // The token must map to a user in the stub store, which shows it came from the stub
        // identity server.
        val idToken = PrefsStore.getString("id_token")
        assertNotNull(stubs.store.userOf(idToken))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnYes)!!.performClick()
        assertTrue(PrefsStore.getBoolean("ALLOW_BIOMETRIC"))
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)

        // The same code again is refused by the identity server: the screen closes and says so
        val refused = redirected(page, redirect)
        waitFor { refused.isFinishing }
        assertEquals(login.getString(R.string.sign_in_failed), ShadowToast.getTextOfLatestToast())
    }

    /** The login page's screen, its web view navigating to the identity server's redirect. */
    private fun redirected(page: android.content.Intent, redirect: Uri): WebViewActivity {
        val screen = Robolectric.buildActivity(WebViewActivity::class.java, page).setup().get()
        val webView = screen.findViewById<WebView>(R.id.auth_web_view)
        // The client recorded by the shadow is called directly with a hand-made main-frame GET
        // redirect, so the app's handling of the identity server's redirect runs without any page
        // loading.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = redirect
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        return screen
    }
}
