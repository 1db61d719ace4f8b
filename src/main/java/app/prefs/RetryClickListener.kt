/*
 * Click listener that runs its action on each click, whatever buttonIndex it holds.
 */
package app.prefs

import android.view.View

class RetryClickListener(
    private val onClickAction: () -> Any?,
    private val buttonIndex: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (buttonIndex) {
            0 -> onClickAction()
            else -> onClickAction()
        }
    }
}
