/*
 * Wraps one SharedPreferences, which must be assigned before any other call or the lateinit access
 * throws. Writes use apply, so they are saved in the background. Reads return an empty string or
 * false for absent keys.
 */
package app.prefs

import android.content.SharedPreferences
import sa.gov.dalvorix.unifiedsupport.model.user.UserProfile

object PrefsStore {

    lateinit var sharedPreferences: SharedPreferences

    private const val KEY_LOGGED_OUT = "user_logged_out"

    /**
     * Keys kept by clearPreferences; every other key is removed.
     */
    private val EXCLUDE = arrayOf("KEY_APK", "CS")

    fun putString2(key: String?, value: String?) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    fun putString(key: String?, value: String?) = putString2(key, value)

    /** Keeps the signed-in user's names, which the home and details screens show. */
    fun saveUser(user: UserProfile) {
        putString2("FullNameArabic", user.fullNameArabic)
        putString2("FullNameEnglish", user.fullNameEnglish)
    }

    fun getString(KEY: String): String {
        return sharedPreferences.getString(KEY, "") ?: ""
    }

    fun getBoolean(KEY: String): Boolean {
        return sharedPreferences.getBoolean(KEY, false)
    }

    fun putBoolean2(key: String?, data: Boolean) {
        sharedPreferences.edit().putBoolean(key, data).apply()
    }

    fun markLoggedOut() {
        putBoolean2(KEY_LOGGED_OUT, true)
    }

    @JvmStatic
    fun clearPreferences() {
        val prefs = sharedPreferences
        // Every removal is batched in one editor and one apply. This also clears the
        // KEY_LOGGED_OUT flag set by markLoggedOut.
        val allEntries = prefs.all
        val editor = prefs.edit()

        for (entry in allEntries.entries) {
            val key = entry.key
            if (!EXCLUDE.contains(key) ) {
                editor.remove(key)
            }
        }
        editor.apply()
    }
}
