/*
 * Shows the About screen by inflating its layout, looking up each required child view by resource
 * ID and wrapping them in a ToolbarBinding before setting the content view. It then sets the
 * header title, shows the home and information buttons, turns web URLs in the body into links and
 * writes a version string in the footer. It also attaches AboutClickListener instances built with
 * 0, 1 and 2. attachBaseContext runs before onCreate, so the strings read there come from the
 * locale-wrapped context.
 */
package sa.gov.dalvorix.unifiedsupport.ui.about

import android.content.Context
import android.os.Bundle
import android.text.util.Linkify
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import app.guard.SecureActivity
import app.auth.signin.SignInBinding as HeaderBinding
import app.auth.signin.ToolbarBinding
import app.ui.about.AboutClickListener
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.UnifiedSupportApp
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView

class AboutActivity : SecureActivity() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Assigned only once every view lookup succeeds, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ToolbarBinding

    override fun attachBaseContext(newBase: Context?) {
        // Requires a non-null base whose application context is UnifiedSupportApp, or the cast
        // throws.
        super.attachBaseContext((newBase?.applicationContext as UnifiedSupportApp).wrapWithLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Binds the layout by hand; missingId tracks the view that is checked at each step
        val view = layoutInflater.inflate(2131558428, null, false)
        var missingId = 2131362081
        // The header child is bound through HeaderBinding so its buttons and title can be reached
        // through binding.header.
        val headerView = ViewBindings.findChildViewById<View>(view, 2131362081)
        if (headerView != null) {
            val header = HeaderBinding.bind(headerView)
            val layout = view as LinearLayout
            // Each missingId update comes before its lookup, so the exception at the end names the
            // first view that was not found.
            missingId = 2131362306
            // This image view is only checked for presence and is not kept in the binding.
            if (ViewBindings.findChildViewById<ImageView>(view, 2131362306) != null) {
                missingId = 2131362503
                val phoneView = ViewBindings.findChildViewById<FontedTextView>(view, 2131362503)
                if (phoneView != null) {
                    missingId = 2131362506
                    val bodyView = ViewBindings.findChildViewById<FontedTextView>(view, 2131362506)
                    if (bodyView != null) {
                        missingId = 2131362508
                        val footerView = ViewBindings.findChildViewById<FontedTextView>(view, 2131362508)
                        if (footerView != null) {
                            // Built only when all lookups succeed, and setContentView follows it,
                            // so no screen is shown with a partial binding.
                            binding = ToolbarBinding(layout, header, phoneView, bodyView, footerView, 0)
                            setContentView(layout)

                            // The action bar may be absent, in which case the title is skipped.
                            supportActionBar?.let {
                                it.title = getString(R.string.about)
                            }

                            ((binding.header as HeaderBinding).successHandler as FontedTextView).text =
                                getString(R.string.about_application)

                            ((binding.header as HeaderBinding).btnHome as ImageButton).visibility = View.VISIBLE
                            ((binding.header as HeaderBinding).btnInformation as ImageButton).visibility = View.VISIBLE

                            ((binding.header as HeaderBinding).btnHome as ImageButton)
                                .setOnClickListener(AboutClickListener(this, 0))
                            ((binding.header as HeaderBinding).btnInformation as ImageButton)
                                .setOnClickListener(AboutClickListener(this, 1))
                            // Only web URLs become clickable, and phone numbers or emails in the
                            // body stay plain text.
                            Linkify.addLinks(binding.body as FontedTextView, Linkify.WEB_URLS)
                            (binding.footer as FontedTextView).text =
                                getString(R.string.app_version_placeholder, "1.4")

                            (binding.title as FontedTextView).setOnClickListener(AboutClickListener(this, 2))
                            // Returning here skips the throw below, so the exception is reached
                            // only when a lookup fails.
                            return
                        }
                    }
                }
            }
        }
        // For example, if the body view is missing, missingId is 2131362506 at this point, and
        // getResourceName turns it into a readable name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
