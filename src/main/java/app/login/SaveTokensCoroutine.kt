package app.login

import android.content.Intent
import org.json.JSONObject
import app.prefs.DialogHelper
import app.prefs.LogoutRequest
import app.prefs.PrefsStore
import sa.gov.dalvorix.unifiedsupport.MainActivity
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.ui.login.AU_Ac
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

/**
 * The block AU_Ac.handleOAuthToken launches on its lifecycleScope. completion is unused (the slot
 * of the compiled coroutine's continuation).
 */
class SaveTokensCoroutine(
    private val tokenJson: String,
    private val activity: AU_Ac,
    private val completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = saveTokens(tokenJson, activity)
}

suspend fun saveTokens(tokenJson: String, activity: AU_Ac) {
    // The stored preferences are wiped first, except KEY_APK and CS. getString throws if any of
    // the three tokens is missing.
    PrefsStore.clearPreferences()
    val json = JSONObject(tokenJson)

    PrefsStore.putString("id_token", json.getString("id_token"))
    PrefsStore.putString("refresh_token", json.getString("refresh_token"))
    PrefsStore.putString("access_token", json.getString("access_token"))
    CoroutineScope(Dispatchers.IO).launch(block = LogoutRequest(2, null))

    // Both buttons open MainActivity and close this screen. They differ only in ALLOW_BIOMETRIC,
    // which apply() writes asynchronously.
    DialogHelper.showDialog(
        activity,
        activity.getString(R.string.sso_title),
        activity.getString(R.string.sso_message),
        {
            PrefsStore.sharedPreferences.edit().putBoolean("ALLOW_BIOMETRIC", true).apply()
            activity.startActivity(Intent(activity, MainActivity::class.java))
            activity.finish()
        },
        {
            PrefsStore.sharedPreferences.edit().putBoolean("ALLOW_BIOMETRIC", false).apply()
            activity.startActivity(Intent(activity, MainActivity::class.java))
            activity.finish()
        }
    )
}
