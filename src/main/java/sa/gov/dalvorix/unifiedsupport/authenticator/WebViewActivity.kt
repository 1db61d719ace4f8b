package sa.gov.dalvorix.unifiedsupport.authenticator

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import app.guard.SecureActivity
import auth.LoginWebViewClient
import sa.gov.dalvorix.unifiedsupport.R

/**
 * The sign-in page: loads the authorize URL from extra "auth_url". LoginWebViewClient catches the
 * app's redirect, exchanges the code for tokens and finishes this screen.
 */
class WebViewActivity : SecureActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth_web_view)
        val webView = findViewById<WebView>(R.id.auth_web_view)!!
        // The identity provider's login page needs JavaScript and DOM storage.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = LoginWebViewClient(this)
        intent.getStringExtra("auth_url")?.let { webView.loadUrl(it) }
    }
}
