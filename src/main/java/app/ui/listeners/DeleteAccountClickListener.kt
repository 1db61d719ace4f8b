/*
 * One listener class serves two views of the De_Ac activity, and the kind passed in when it is
 * built picks the behaviour.
 */
package app.ui.listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView
import sa.gov.dalvorix.unifiedsupport.ui.deleteaccount.De_Ac

/**
 * kind 0 closes the activity; any other kind dials the number shown in the tapped title.
 */
class DeleteAccountClickListener(val activity: De_Ac, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.finish()
            else ->
                with((activity.binding.title as FontedTextView).text) {
                    Intent(Intent.ACTION_DIAL).apply {
                        data = Uri.parse("tel:${this@with}")
                    }.also {
                        // The dial intent starts only if some app can handle it, so on a device
                        // without a dialer the tap does nothing instead of throwing
                        // ActivityNotFoundException.
                        if (it.resolveActivity(activity.packageManager) != null) {
                            activity.startActivity(it)
                        }
                    }
                }
        }
    }
}
