package actions

import android.content.Intent
import android.provider.Settings
import android.view.View

/** Kind 1 opens the network settings; any other kind the general settings. */
class SettingsActionListener(private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val action = if (kind == 1) Settings.ACTION_WIRELESS_SETTINGS else Settings.ACTION_SETTINGS
        v.context.startActivity(Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
