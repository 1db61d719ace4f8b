package listeners

import android.widget.CompoundButton
import app.prefs.PrefsStore

/**
 * The settings biometric switch: stores ALLOW_BIOMETRIC, which the splash reads to ask for
 * biometrics before reusing a stored session.
 */
class BiometricSwitchListener : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        PrefsStore.sharedPreferences.edit().putBoolean("ALLOW_BIOMETRIC", isChecked).apply()
    }
}
