package app.login

import android.content.Intent
import app.guard.CallbackAction
import org.json.JSONObject
import app.prefs.DialogHelper
import app.prefs.LogoutRequest
import app.prefs.PrefsStore
import sa.gov.dalvorix.unifiedsupport.MainActivity
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.ui.login.OAuthLoginActivity
import Y.B_2
import Y.v_2

suspend fun saveTokens(tokenJson: String, activity: OAuthLoginActivity) {
    // Every stored preference is wiped first. getString throws if any of the three tokens is
    // missing, so a failed parse leaves the store empty.
    PrefsStore.clear()
    val json = JSONObject(tokenJson)

    PrefsStore.putString("id_token", json.getString("id_token"))
    PrefsStore.putString("refresh_token", json.getString("refresh_token"))
    PrefsStore.putString("access_token", json.getString("access_token"))
    v_2.l(v_2.a(B_2.b), null, LogoutRequest(2, null), 3)

    // Both buttons open MainActivity and close this screen. They differ only in ALLOW_BIOMETRIC,
    // which apply() writes asynchronously.
    DialogHelper.showDialog(
        activity,
        activity.getString(R.string.sso_title),
        activity.getString(R.string.sso_message),
        CallbackAction(0) {
            PrefsStore.sharedPreferences.edit().putBoolean("ALLOW_BIOMETRIC", true).apply()
            activity.startActivity(Intent(activity, MainActivity::class.java))
            activity.finish()
        },
        CallbackAction(1) {
            PrefsStore.sharedPreferences.edit().putBoolean("ALLOW_BIOMETRIC", false).apply()
            activity.startActivity(Intent(activity, MainActivity::class.java))
            activity.finish()
        }
    )
}
