/*
 * Click listener for a dialog button that runs its action and then dismisses the dialog, whatever
 * buttonIndex it holds.
 */
package app.prefs

import android.app.Dialog
import android.view.View

class DialogButtonListener(
    private val onClickAction: () -> Any?, private val dialog: Dialog,
    private val buttonIndex: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (buttonIndex) {
            0 -> onClickAction()
            else -> onClickAction()
        }
        dialog.dismiss()
    }
}
