package sa.gov.dalvorix.unifiedsupport.ui.policy

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import app.guard.SecureActivity
import app.ui.handlers.ClickHandler
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedButton

/**
 * Terms and privacy policy page, opened from the home screen's terms dialog. The accept button
 * returns RESULT_OK and closes the page (ClickHandler kind 3).
 */
class W_V_Ac : SecureActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_policy_web_view)

        val webView = findViewById<WebView>(R.id.policy_web_view)!!
        // Links inside the policy stay in this page.
        webView.webViewClient = WebViewClient()
        // The policy lives on the portal's object host.
        val host = System.getProperty("unifiedsupport.object.url", "https://object.portal.example")
        webView.loadUrl(host + getString(R.string.policy_path))

        findViewById<FontedButton>(R.id.policy_accept_button)!!.setOnClickListener(ClickHandler(this, 3))
    }
}
