/*
 * At process start, onCreate records several device-integrity signals in public flags, opens
 * encrypted preferences and hands them to PrefsStore, then stores and applies the language from
 * the lang string resource before publishing itself as instance. wrapWithLocale gives callers a
 * context that uses that same language and its layout direction. The shell-based probes catch any
 * exception and fall back to false, so a failed probe does not stop startup.
 */
package sa.gov.dalvorix.unifiedsupport

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import app.prefs.PrefsStore
import W.a_2
import config.DebugConfig
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale

class UnifiedSupportApp : Application() {
    companion object {
        /**
         * Assigned only at the end of onCreate, and only this class can set it. Reading it earlier
         * throws UninitializedPropertyAccessException.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: UnifiedSupportApp
            private set
    }
    // Logging follows the debuggable flag of the build (DebugConfig).
    val debugLogging get() = DebugConfig.getInstance().enabled
    val loggingEnabled get() = debugLogging
    val isInDebugMode get() = debugLogging
    /**
     * Stays true until every setup step in onCreate has finished.
     */
    var isInitializing = true
    /**
     * Each flag is written once in onCreate and reads false before that.
     */
    var isCompromised: Boolean = false
    var hasRootManagerApp: Boolean = false
    var isEmulator: Boolean = false
    var isSelinuxPermissive: Boolean = false
    var isInsecureBuild: Boolean = false
    var hasSuBinary: Boolean = false

    fun wrapWithLocale(context: Context): Context {
        // The language comes from the app's lang resource, not the device setting. As a side
        // effect, this also resets the JVM default locale.
        val locale = Locale(getString(R.string.lang))
        Locale.setDefault(locale)
        val config = context.resources.configuration
        // This changes the given context's configuration object in place before a new context is
        // built from it.
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        return context.createConfigurationContext(config)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate() {
        super.onCreate()

        isCompromised = a_2.F()

        // Root apps
        val rootPkgs = listOf("eu.chainfire.supersu", "com.topjohnwu.magisk")
        // any stops at the first installed package. For a package that is absent, getPackageInfo
        // throws NameNotFoundException, which counts as false.
        hasRootManagerApp = rootPkgs.any {
            try {
                packageManager.getPackageInfo(it, 0); true
            } catch (e: PackageManager.NameNotFoundException) { false }
        }

        // Emulator
        isEmulator = Build.FINGERPRINT.startsWith("generic", ignoreCase = false) ||
                Build.FINGERPRINT.lowercase().contains("vbox", ignoreCase = false) || Build.FINGERPRINT.lowercase().contains("test-keys", ignoreCase = false) ||
                Build.MODEL.contains("Emulator", ignoreCase = false) || Build.MODEL.contains("Android SDK built for x86", ignoreCase = false) ||
                Build.MANUFACTURER.contains("Genymotion", ignoreCase = false) || Build.HOST.contains("MSM", ignoreCase = false) ||
                Build.BRAND.startsWith("generic", ignoreCase = false) || Build.DEVICE.startsWith("generic", ignoreCase = false) ||
                Build.PRODUCT == "google_sdk" || Build.PRODUCT.contains("sdk", ignoreCase = false) || Build.PRODUCT.contains("Genymotion", ignoreCase = false) ||
                Build.HARDWARE.contains("goldfish", ignoreCase = false) || Build.HARDWARE.contains("ranchu", ignoreCase = false) || Build.HARDWARE.contains("vbox86", ignoreCase = false)

        // SELinux
        isSelinuxPermissive = try {
            val p = Runtime.getRuntime().exec("getenforce")
            val br = BufferedReader(InputStreamReader(p.inputStream))
            // Only the first output line is read. If there is no output, the null line compares as
            // false.
            br.readLine().equals("Permissive", ignoreCase = true)
        } catch (_: Exception) { false }

        // Insecure build
        isInsecureBuild = listOf(
            "ro.debuggable" to "1",
            "ro.secure" to "0"
        ).any { (k, v) ->
            try {
                // The build counts as insecure if ro.debuggable reads 1 or ro.secure reads 0. A
                // missing first line never matches.
                val p = Runtime.getRuntime().exec("getprop $k")
                val br = BufferedReader(InputStreamReader(p.inputStream))
                br.readLine() == v
            } catch (_: Exception) { false }
        }

        // SU binary
        hasSuBinary = try {
            // Any byte of output means which found an su path. If the which binary is missing,
            // exec fails and the catch gives false.
            Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su")).inputStream.read() != -1
        } catch (_: Exception) { false }

        // The key alias is created on the first run and reused after that. The preferences file
        // encrypts both keys and values.
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

        val securePrefsInstance = EncryptedSharedPreferences.create(
            "app_secure_preferences",
            masterKeyAlias,
            this,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )

        // This must be set before anything reads PrefsStore.sharedPreferences, including the
        // language write just below.
        PrefsStore.sharedPreferences = securePrefsInstance

        val lang = getString(R.string.lang)
        PrefsStore.sharedPreferences.edit()
            .putString("app_language", lang)
            .apply()

        // Apply locale globally
        val locale = Locale(lang)
        Locale.setDefault(locale)

        // A copy of the configuration is changed and pushed back into the application's own
        // resources. Other contexts get the language only through wrapWithLocale.
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)

        isInitializing = false

        // Set last, so instance is unset until the preferences and locale are in place.
        instance = this

    }

}
