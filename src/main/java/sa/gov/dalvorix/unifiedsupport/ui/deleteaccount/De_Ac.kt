/*
 * Builds a screen titled with delete_account_title by inflating a layout and looking up four
 * required child views by id. When all of them are found, it builds a SignInBinding from them,
 * sets the header title, shows the header button and attaches two click listeners. Web addresses
 * in the body text become tappable links. If any required view is missing, it throws with the
 * resource name of the first id not found. attachBaseContext runs before onCreate, so the string
 * lookups use the app's locale.
 */
package sa.gov.dalvorix.unifiedsupport.ui.deleteaccount

import android.content.Context
import android.os.Bundle
import android.text.util.Linkify
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import app.auth.signin.SignInBinding
import app.guard.SecureActivity
import app.ui.listeners.DeleteAccountClickListener
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.UnifiedSupportApp
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView

class De_Ac : SecureActivity() {
    /**
     * Assigned only after every required view is found in onCreate; reading it earlier throws.
     */
    lateinit var binding: SignInBinding

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context with the app's locale; the cast throws if newBase is null or the
        // application is not UnifiedSupportApp.
        super.attachBaseContext((newBase?.applicationContext as UnifiedSupportApp).wrapWithLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558432, null, false)
        // Tracks the id of the view being looked up, for the error message
        var id = 2131362081
        // The lookups are nested, so the first missing view ends the chain while id still names
        // that view.
        val headerView = ViewBindings.findChildViewById<View>(view, 2131362081)
        if (headerView != null) {
            val header = SignInBinding.bind(headerView)
            val layout = view as LinearLayout
            id = 2131362306
            // This image view is only checked for presence and is not kept in the binding.
            if (ViewBindings.findChildViewById<ImageView>(view, 2131362306) != null) {
                id = 2131362503
                val phoneView = ViewBindings.findChildViewById<FontedTextView>(view, 2131362503)
                if (phoneView != null) {
                    id = 2131362506
                    val bodyView = ViewBindings.findChildViewById<FontedTextView>(view, 2131362506)
                    if (bodyView != null) {
                        binding = SignInBinding(layout, header, phoneView, bodyView, 0)
                        setContentView(layout)
                        // The header button gets listener code 0 and the outer title gets code 1;
                        // both listeners hold this activity.
                        supportActionBar?.title = getString(R.string.delete_account_title)
                        ((binding.header as SignInBinding).title as FontedTextView).text =
                            getString(R.string.title_description)
                        ((binding.header as SignInBinding).header as ImageButton).visibility = View.VISIBLE
                        ((binding.header as SignInBinding).header as ImageButton)
                            .setOnClickListener(DeleteAccountClickListener(this, 0))
                        // Turns web addresses in the body text into tappable links.
                        Linkify.addLinks(binding.token as FontedTextView, Linkify.WEB_URLS)

                        (binding.title as FontedTextView).setOnClickListener(DeleteAccountClickListener(this, 1))
                        // Returning here skips the throw below, which runs only when a lookup has
                        // failed.
                        return
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
