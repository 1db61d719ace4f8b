package app.splash

import android.util.Log
import android.view.MenuItem

import androidx.camera.camera2.interop.CaptureRequestOptions
import androidx.camera.core.impl.Config
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI

import app.prefs.PrefsStore

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import config.DebugConfig

import sa.gov.dalvorix.unifiedsupport.UnifiedSupportApp
import sa.gov.dalvorix.unifiedsupport.ui.splash.SP_AC

import config.ConfigKeys

/**
 * Shared callback for several interfaces; [kind] picks the branch where one
 * interface method serves more than one call site.
 */
class DelegatingCallback(val kind: Int, val target: Any?, val argument: Any?) : OnCompleteListener<Boolean>, Config.OptionMatcher, NavigationView.OnNavigationItemSelectedListener {
    override fun onComplete(task: Task<Boolean>) {
        val code = SP_AC.DEFAULT_INT
        val firebaseRemoteConfig = target as FirebaseRemoteConfig
        val activity = argument as SP_AC

        if (task.isSuccessful) {
            val apkKey =
                firebaseRemoteConfig.getString(ConfigKeys.resolve("KEY_APK"))
            PrefsStore.putString2("KEY_APK", apkKey)

            val csValue =
                firebaseRemoteConfig.getString(ConfigKeys.resolve("CS"))
            PrefsStore.putString2("CS", csValue)

            // The values are read back from the store, so the logs show what was persisted.
            val storedApk = PrefsStore.getString("KEY_APK")
            val instance = UnifiedSupportApp.instance

            if (DebugConfig.current().enabled) {
                Log.w("eeeeeee", storedApk)
            }
            val storedCs = PrefsStore.getString("CS")
            if (DebugConfig.current().enabled) {
                Log.w("eeeeeee", storedCs)
            }

            val splashAnimation = activity.splashAnimation
            // With no splash animation, no listener is attached and authenticateOrProceed still
            // runs.
            if (splashAnimation != null) {
                splashAnimation.setAnimationListener(SplashAnimationListener(activity))
            }

            activity.authenticateOrProceed()
        } else {
            // On a failed fetch, this activity and the ones below it in its task are closed.
            activity.finishAffinity()
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean =
        NavigationUI.onNavDestinationSelected(item, target as NavController)

    /** Copies one matched option of argument (a Config) into target's options, keeping its priority. */
    @Suppress("UNCHECKED_CAST")
    override fun onOptionMatched(option: Config.Option<*>): Boolean {
        val config = argument as Config
        (target as CaptureRequestOptions.Builder).mutableConfig.insertOption(
            option as Config.Option<Any?>, config.getOptionPriority(option), config.retrieveOption(option)
        )
        return true
    }
}
