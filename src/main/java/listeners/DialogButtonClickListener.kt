/*
 * Runs onResult and then dismisses the dialog held by dialogHolder. Both type branches are
 * identical, so the callback runs before dismissal whatever the type.
 */
package listeners

import android.view.View
import app.auth.signin.DialogHolder

internal class DialogButtonClickListener(
    private val onResult: () -> Unit,
    private val dialogHolder: DialogHolder,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                onResult()
                dialogHolder.dialog.dismiss()
            }
            else -> {
                onResult()
                dialogHolder.dialog.dismiss()
            }
        }
    }
}
