/*
 * Handles taps on the about screen, with the branch chosen by route at construction. 0 closes the
 * activity, 1 starts Do_Pr_Ac with a PDF guide URL, and any other value opens the dialer with the
 * number shown in the binding's title view.
 */
package app.ui.about

import android.content.Intent
import android.net.Uri
import android.view.View
import sa.gov.dalvorix.unifiedsupport.ui.about.AboutActivity
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView
import sa.gov.dalvorix.unifiedsupport.ui.ticketdetials.Do_Pr_Ac

class AboutClickListener(
    val activity: AboutActivity,
    val route: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (route) {
            0 -> activity.finish()
            1 -> {
                val target = Intent(activity, Do_Pr_Ac::class.java).apply {
                    putExtra("file_url", "https://files.example/guides/LoginGuideMobile.pdf")
                    putExtra("FileType", "pdf")
                    putExtra("UseBearer", false)
                }
                activity.startActivity(target)
            }
            else -> {
                // The number is whatever text the title view currently shows. The cast throws if
                // title is not a FontedTextView. ACTION_DIAL only fills in the dialer and places
                // no call.
                val phoneNumber = (activity.binding.title as FontedTextView).text
                val callIntent = Intent(Intent.ACTION_DIAL).apply {
                    data = Uri.parse("tel:" + phoneNumber)
                }
                // Ensure there is an app to handle the dial intent
                if (callIntent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(callIntent)
                }
            }
        }
    }
}
