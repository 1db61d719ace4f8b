package validation

import android.view.View

/** End action of a field's shake: kind 0 moves the view back by the 25 px it was shifted. */
class ShakeEndAction(private val view: View, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) view.animate().translationXBy(-25f).setDuration(300).start()
    }
}
