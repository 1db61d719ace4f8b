/*
 * Shows a summary screen. onCreate inflates the layout and checks that every required child view
 * exists, throwing with the missing resource name. It then stores the buttons and header in a
 * SignInBinding and wires the header's close button to back navigation. The layout is drawn
 * edge-to-edge, and an insets listener pads the root so the content stays clear of the system
 * bars.
 */
package sa.gov.dalvorix.unifiedsupport.ui.summary

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.guard.SecureActivity
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView
import app.auth.signin.DialogHolder
import app.auth.signin.SignInBinding

class Su_Ac : SecureActivity() {

    /**
     * Created in onCreate; the listeners below read its header, successHandler and failureHandler
     * members through the non-null assertion.
     */
    var binding: SignInBinding? = null

    companion object {
        const val DEFAULT_INT = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before content is set; the insets listener below then adds padding to keep
        // content out from under the bars.
        enableEdgeToEdge()
        val view = layoutInflater.inflate(R.layout.activity_summary, null, false)
        val failureButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.failure_button)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.failure_button))
        val successButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.success_button)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.success_button))
        val headerView = ViewBindings.findChildViewById<View>(view, R.id.summary_header)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.summary_header))
        // DialogHolder.bind wraps the included header view; its destroyDialog member is treated
        // below as the close button.
        val header = DialogHolder.bind(headerView)
        val layout = view as LinearLayout
        ViewBindings.findChildViewById<RecyclerView>(view, R.id.summary_list)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.summary_list))
        ViewBindings.findChildViewById<FontedTextView>(view, R.id.summary_title)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.summary_title))
        ViewBindings.findChildViewById<FontedTextView>(view, R.id.summary_subtitle)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.summary_subtitle))
        ViewBindings.findChildViewById<FontedTextView>(view, R.id.summary_details)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.summary_details))
        ViewBindings.findChildViewById<FontedTextView>(view, R.id.summary_status)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.summary_status))
        // The failure button is passed to the binding ahead of the success button.
        binding = SignInBinding(layout, failureButton, successButton, header, 3)
        setContentView(layout)
        // The content is padded by the system bars, so edge-to-edge draws nothing behind them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main_summary)!!) {
            v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        ((binding!!.header as DialogHolder).destroyDialog as ImageButton).visibility = View.VISIBLE

        ((binding!!.header as DialogHolder).destroyDialog as ImageButton).setOnClickListener {
            // Runs the normal back action, which finishes this screen unless a back handler
            // intercepts it.
            onBackPressed()
        }

        (binding!!.successHandler as ImageButton).setOnClickListener { }
        (binding!!.failureHandler as ImageButton).setOnClickListener { }
    }
}
