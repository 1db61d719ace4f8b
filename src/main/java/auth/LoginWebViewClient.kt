package auth

import android.graphics.Bitmap
import android.net.http.SslError
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import config.DebugConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.authenticator.WebViewActivity
import sa.gov.dalvorix.unifiedsupport.ui.login.AU_Ac

class LoginWebViewClient(private val loginScreen: WebViewActivity) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        if (DebugConfig.current().enabled) { Log.d("WebView", "Page started: $url") }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        if (DebugConfig.current().enabled) { Log.d("WebView", "Page finished: $url") }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        if (DebugConfig.current().enabled) {
            Log.e("WebView", "Error: ${error?.description} on ${request?.url}")
        }
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        if (DebugConfig.current().enabled) {
            Log.e("WebView", "HTTP Error: ${errorResponse?.statusCode} on ${request?.url}")
        }
    }

    /**
     * Every SSL error cancels the load; no path calls proceed, so a page with a bad certificate
     * never shows.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        if (DebugConfig.current().enabled) { Log.w("WebViewActivity", "Cancelling on SSL error: $error") }
        handler?.cancel()
    }

    /**
     * Returning true stops the WebView from trying to load the custom-scheme URL itself; false
     * lets every other URL load normally.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        if (DebugConfig.current().enabled) { Log.d("WebViewActivity", "Navigated to: $url") }

        // A prefix match, so the redirect still matches when it carries a query string such as
        // ?code=abc.
        if (url.startsWith("unifiedsupport://oauthredirect")) {
            val uri = android.net.Uri.parse(url)
            // If there is no code parameter, for example on an error redirect, the method still
            // returns true but starts no exchange and leaves the screen open.
            val code = uri.getQueryParameter("code")
            if (code != null) {
                if (DebugConfig.current().enabled) { Log.d("WebViewActivity", "Authorization code received") }

                // The coroutine is tied to the activity's lifecycle, so destroying the activity
                // cancels a pending exchange.
                loginScreen.lifecycleScope.launch {
                    // Exchange the authorization code for tokens off the main thread
                    val tokens = withContext(Dispatchers.IO) {
                        // A fresh client with no interceptors, so this request carries no
                        // Authorization or gateway key header.
                        val client = OkHttpClient()
                        val tokenUrl = System.getProperty("unifiedsupport.sso.token.url", "https://sso.example/mga/sps/oauth/oauth20/token")

                        // Under OAuth 2.0, redirect_uri must match the value sent in the
                        // authorization request.
                        val formBody = FormBody.Builder()
                            .add("grant_type", "authorization_code")
                            .add("code", code)
                            .add("redirect_uri", "unifiedsupport://oauthredirect")
                            .add("client_id", "YOUR_CLIENT_ID")
                            .add("client_secret", AuthSession.clientSecret)
                            .add("scope", "openid")
                            .build()

                        val request = Request.Builder()
                            .url(tokenUrl)
                            .post(formBody)
                            .build()

                        try {
                            // use closes the response on every path, including the throw on the
                            // next line.
                            client.newCall(request).execute().use { response ->
                                if (DebugConfig.current().enabled) {
                                    Log.w("OAuthManager", "OA_id_Token: enter")
                                }
                                // A non-2xx status becomes an IOException, so it lands in the
                                // catch below and yields null.
                                if (!response.isSuccessful) throw IOException("Unexpected code $response")
                                if (DebugConfig.current().enabled) { Log.d("exchangeAuthorizationCodeForToken", "Success") }
                                // The body can only be read once. If it is null, the let block is
                                // skipped and the whole block yields null.
                                val responseBody = response.body?.string()

                                responseBody?.let {
                                    // Validation only: a body that is not a JSON object (an array
                                    // carries no tokens) returns null before any handler runs.
                                    try {
                                        // Parsed here only to validate; the result is discarded
                                        // and the body is parsed again after the check passes.
                                        JSONObject(it)
                                    } catch (e: JSONException) {
                                        try {
                                            // If not a JSONObject, maybe it's a JSONArray
                                            JSONArray(it)
                                        } catch (e: JSONException) {
                                            if (DebugConfig.current().enabled) {
                                                Log.w("OAuthManager", "OA_id_Token: null")
                                            }
                                        }
                                        // Any body that is not a JSON object, whether an array or
                                        // invalid text, skips the handler and yields null.
                                        return@withContext null
                                    }
                                    val json = JSONObject(it)
                                    // These three helpers log only whether each token is present,
                                    // never its value.
                                    fun logIdToken(){
                                        if (json.has("id_token")) {
                                            if (DebugConfig.current().enabled) {
                                                Log.w("exchangeAuthorizationCodeForToken", "OA_id_Token: received")
                                            }
                                        } else {
                                            if (DebugConfig.current().enabled) { Log.w("exchangeAuthorizationCodeForToken", "id_Token not exists") }
                                        }

                                    }
                                    logIdToken()

                                    fun logRefreshToken(){
                                        if (json.has("refresh_token")) {
                                            if (DebugConfig.current().enabled) { Log.w("exchangeAuthorizationCodeForToken", "OA_Refresh Token: received") }
                                        } else {
                                            if (DebugConfig.current().enabled) { Log.w("exchangeAuthorizationCodeForToken", " refresh_token not exists") }
                                        }

                                    }
                                    logRefreshToken()

                                    fun logAccessToken(){
                                        if (json.has("access_token")) {
                                            if (DebugConfig.current().enabled) { Log.w("exchangeAuthorizationCodeForToken", "access_token: received") }
                                        } else {
                                            if (DebugConfig.current().enabled) { Log.w("exchangeAuthorizationCodeForToken", " access_token not exists") }
                                        }
                                    }
                                    logAccessToken()

                                    // The handler runs here, still on the IO thread and before the
                                    // screen closes; if authService is null, this step is skipped
                                    // but the JSON is still returned.
                                    AuthSession.authService?.let {
                                        (it as AU_Ac).handleOAuthToken(json.toString())
                                    }
                                    // A non-null result means no failure toast is shown.
                                    json.toString()
                                }
                            }
                        } catch (e: IOException) {
                            // Network failures and non-2xx responses end here, and the block
                            // yields null, which the user is told of below.
                            e.printStackTrace()
                            if (AuthSession.authService != null) {
                                e.message
                            }
                            // The catch always yields null, which triggers the toast.
                            null
                        }
                    }

                    // A failed exchange hands no tokens on: the user is told before the screen closes
                    if (tokens == null) Toast.makeText(loginScreen, R.string.sign_in_failed, Toast.LENGTH_LONG).show()
                    // ✅ Close WebView
                    loginScreen.finish()
                }
            }
            // Redirect URLs are always consumed, whether or not they carry a code.
            return true
        }
        return false
    }

}
