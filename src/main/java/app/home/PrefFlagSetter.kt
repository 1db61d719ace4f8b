/*
 * Records in shared preferences that a server request succeeded. Each of the two shared handlers
 * casts its response and writes a true flag only when the response is non-null with result code
 * 200. One handler writes the device-id update flag and the other the terms acceptance flag. A
 * null or failed response leaves the flag unchanged, so this code never sets it back to false.
 */
package app.home

import app.prefs.PrefsStore
import sa.gov.dalvorix.unifiedsupport.model.notification.UpdateDeviceIdResponse
import sa.gov.dalvorix.unifiedsupport.model.terms.TermsResponse

/**
 * The constructor is private, so the two companion instances are the only ones; kind selects the
 * response type and the preference key.
 */
class PrefFlagSetter private constructor(private val kind: Int) : (Any?) -> Unit {
    companion object {
        val updateDeviceIdHandler = PrefFlagSetter(0)
        val termsHandler = PrefFlagSetter(1)
    }

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // A response of any other type makes this cast throw ClassCastException, while
                // null passes through and is skipped by the check.
                val response = p1 as UpdateDeviceIdResponse?
                if (response != null && response.result.code == 200) {
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background.
                    PrefsStore.sharedPreferences.edit()
                        .putBoolean(
                            "ReDeId_UPDATED",
                            true
                        )
                        .apply()
                }
            }

            else -> {
                val response = p1 as TermsResponse?
                if (response != null && response.result.code == 200) {
                    PrefsStore.sharedPreferences.edit()
                        .putBoolean(
                            "KEY_USER_ACCEPT_TERMS",
                            true
                        )
                        .apply()
                }
            }
        }
    }
}
