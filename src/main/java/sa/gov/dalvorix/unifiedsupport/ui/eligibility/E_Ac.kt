/*
 * Shows a screen with one button: it enables edge-to-edge drawing, inflates a layout and checks
 * that the button and an image view exist. It then binds them in an ActionHandler and attaches a
 * ClickHandler with code 1. A missing view causes a throw naming its id, and back presses do
 * nothing.
 */
package sa.gov.dalvorix.unifiedsupport.ui.eligibility

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.enableEdgeToEdge
import androidx.viewbinding.ViewBindings
import app.auth.signin.ActionHandler
import app.guard.SecureActivity
import app.ui.handlers.ClickHandler
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedButton

class E_Ac : SecureActivity() {
    lateinit var binding: ActionHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val view = layoutInflater.inflate(2131558434, null, false)
        // Tracks the id of the view being looked up, for the error message
        var id = 2131361920
        val button = ViewBindings.findChildViewById<FontedButton>(view, 2131361920)
        if (button != null) {
            val layout = view as LinearLayout
            // The image view is only checked for presence; when it is missing, id is switched to
            // its id before the throw.
            if (ViewBindings.findChildViewById<ImageView>(view, 2131362306) != null) {
                binding = ActionHandler(0, layout, button)
                setContentView(layout)
                (binding.second as FontedButton).setOnClickListener(ClickHandler(this, 1))
                return
            }
            id = 2131362306
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() { }
}
