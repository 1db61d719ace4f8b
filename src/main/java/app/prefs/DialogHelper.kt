/*
 * Shows a non-cancelable yes/no dialog from an inflated layout, with the given title and message
 * and the app's yes and no labels. The four views are found one at a time. If any is missing, the
 * dialog is never shown and the call throws, naming that view's resource. Each button gets a
 * DialogButtonListener, so either choice runs its callback and then dismisses the dialog.
 */
package app.prefs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedButton
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView

object DialogHelper {
    fun showDialog(
        context: Context,
        title: String,
        message: String,
        onYesClicked: () -> Any?,
        onNoClicked: () -> Any?
    ) {
        val yesBtn = context.getString(R.string.yes)
        val noBtn = context.getString(R.string.no)
        // Custom Dialog with custom layout
        val dialog = Dialog(context)
        // Inflated with no parent, so the root is used as it is and attached later by
        // setContentView.
        val view = LayoutInflater.from(context).inflate(2131558464, null, false)
        // Look up the dialog's views; the id of the first missing one is reported
        var missingId = 2131361922
        val noButton = ViewBindings.findChildViewById<FontedButton>(view, 2131361922)
        if (noButton != null) {
            // missingId is moved to the next id before each lookup, so when a lookup fails it
            // holds that view's id.
            missingId = 2131361926
            val yesButton = ViewBindings.findChildViewById<FontedButton>(view, 2131361926)
            if (yesButton != null) {
                missingId = 2131362488
                val messageTextView = ViewBindings.findChildViewById<FontedTextView>(view, 2131362488)
                if (messageTextView != null) {
                    missingId = 2131362502
                    val titleTextView = ViewBindings.findChildViewById<FontedTextView>(view, 2131362502)
                    if (titleTextView != null) {
                        // The cast requires the inflated root to be a LinearLayout; any other root
                        // type throws ClassCastException.
                        val layout = view as LinearLayout
                        // requestWindowFeature must come before setContentView, or Android throws.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        dialog.setContentView(layout)
                        // A transparent window background lets only the layout's own background
                        // show.
                        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

                        titleTextView.text = title
                        messageTextView.text = message

                        yesButton.text = yesBtn
                        noButton.text = noBtn

                        yesButton.setOnClickListener(
                            DialogButtonListener(onYesClicked, dialog, 0)
                        )
                        noButton.setOnClickListener(
                            DialogButtonListener(onNoClicked, dialog, 1)
                        )
                        // Back and outside taps can't close the dialog, so only the two buttons
                        // dismiss it.
                        dialog.setCancelable(false)
                        dialog.show()
                        return
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
