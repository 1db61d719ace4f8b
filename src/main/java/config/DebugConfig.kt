/*
 * Copies the debuggable bit and the security flags of UnifiedSupportApp.instance into plain
 * fields. The many field and accessor names are aliases for the same few values. The log helpers
 * check the switch before writing under one tag.
 */
package config

import android.content.pm.ApplicationInfo
import android.util.Log
import sa.gov.dalvorix.unifiedsupport.UnifiedSupportApp

/**
 * One view of the app's debug switch and of the security flags that UnifiedSupportApp.onCreate
 * sets. Logging is on only in a debuggable build. Every accessor returns a fresh snapshot.
 */
class DebugConfig private constructor(app: UnifiedSupportApp?) {

    /**
     * A null app, or a build without FLAG_DEBUGGABLE, leaves this false; the five fields below
     * copy it.
     */
    @JvmField val enabled: Boolean =
        app != null && (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    @JvmField val isDebug = enabled
    @JvmField val debug = enabled
    @JvmField val debugEnabled = enabled
    @JvmField val loggingEnabled = enabled
    @JvmField val logsEnabled = enabled

    @JvmField val isCompromised = app?.isCompromised ?: false
    @JvmField val hasRootManagerApp = app?.hasRootManagerApp ?: false
    @JvmField val isEmulator = app?.isEmulator ?: false
    @JvmField val isSelinuxPermissive = app?.isSelinuxPermissive ?: false
    @JvmField val isInsecureBuild = app?.isInsecureBuild ?: false
    @JvmField val hasSuBinary = app?.hasSuBinary ?: false

    // The splash screen's names for the same flags.
    @JvmField val isTampered = hasSuBinary
    @JvmField val isModified = isSelinuxPermissive
    @JvmField val isUntrusted = hasRootManagerApp
    @JvmField val isInsecure = isInsecureBuild

    companion object {
        private const val TAG = "UnifiedSupport"

        /**
         * If reading instance throws UninitializedPropertyAccessException, the config is built
         * from null and every field is false.
         */
        @JvmStatic fun getInstance() = DebugConfig(
            try { UnifiedSupportApp.instance } catch (e: UninitializedPropertyAccessException) { null })
        @JvmStatic fun current() = getInstance()
        @JvmStatic fun get() = getInstance()
        @JvmStatic fun getSecurityReport() = getInstance()

        /**
         * Each call builds a new DebugConfig, so the debug switch is read again on every log line.
         */
        @JvmStatic fun log(message: String) { if (getInstance().enabled) Log.d(TAG, message) }
        @JvmStatic fun debug(message: String) = log(message)
        @JvmStatic fun logInfo(message: String) { if (getInstance().enabled) Log.i(TAG, message) }
        @JvmStatic fun logError(message: String) { if (getInstance().enabled) Log.e(TAG, message) }
    }
}
