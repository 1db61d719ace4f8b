/*
 * Runs the app's startup screen: it builds the splash layout, keeps any ticket id carried by the
 * launching intent, and ends the task stack as soon as a device or integrity check fails. If every
 * check passes, it animates the logo, sets up appBiometricManager and then checks connectivity.
 * With a network, fetchConfigAndNavigate runs directly. Without one, a retry snackbar is shown and
 * connectivityReceiver is registered. fetchConfigAndNavigate either waits for remote config
 * through DelegatingCallback or goes straight to authenticateOrProceed, which ends in a biometric
 * prompt or in AU_Ac.
 */
package sa.gov.dalvorix.unifiedsupport.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import app.async.CallbackRunner
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import common.StringUtils
import config.DebugConfig
import app.guard.BiometricAuth
import app.guard.SecureActivity
import app.prefs.PrefsStore
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.ui.login.AU_Ac
import security.DeviceChecks
import app.auth.signin.ActionHandler
import app.splash.DelegatingCallback
import startup.SplashConnectivityReceiver
import app.util.DispatchLambda

@Suppress("DEPRECATION")
@SuppressLint("CustomSplashScreen")
class SP_AC : SecureActivity() {

    /**
     * Set in onCreate and cleared in onDestroy; onCreate casts its secondary member to ImageView
     * to start the splash animation.
     */
    var binding: ActionHandler? = null
    /**
     * Set to true by every fetchConfigAndNavigate call; nothing in this class sets it back.
     */
    var configFetching = false
    var splashAnimation: Animation? = null
    /**
     * Kept in a field so the retry action can dismiss the same snackbar it belongs to.
     */
    var errorSnackbar: Snackbar? = null

    // Reads the last integrity check time; the value is not used
    init {
        PrefsStore.sharedPreferences.getLong("last_integrity_check", 0L)
        System.currentTimeMillis()
    }

    /**
     * Registered only on the offline path of onCreate, so onDestroy must tolerate it never having
     * been registered.
     */
    val connectivityReceiver = SplashConnectivityReceiver(this)

    companion object {
        const val DEFAULT_INT = 0
    }

    /**
     * Also called by the snackbar's retry action. A missing "KEY_APK" reads as "" and triggers a
     * remote config fetch; any saved value skips the fetch and goes to authenticateOrProceed.
     */
    fun fetchConfigAndNavigate() {
        configFetching = true

        val savedUrl = PrefsStore.sharedPreferences.getString("KEY_APK", "") ?: ""
        if (savedUrl.isEmpty()) {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener(DelegatingCallback(DEFAULT_INT, remoteConfig, this))
        } else {
            authenticateOrProceed()
        }
    }

    /**
     * An absent active network or absent capabilities give null, and null == true is false. So
     * only a current network reporting INTERNET counts as connected.
     */
    fun isNetworkConnected(): Boolean {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetwork?.let { network ->
            cm.getNetworkCapabilities(network)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } == true
    }

    /**
     * With a non-empty "id_token", "ALLOW_BIOMETRIC" set and a device that can authenticate, this
     * shows the prompt and returns without navigating. Every other case opens AU_Ac and finishes
     * this activity.
     */
    fun authenticateOrProceed() {
        val idToken = PrefsStore.sharedPreferences.getString("id_token", "") ?: ""
        if (idToken.isNotEmpty()){
            val biometricEnabled = PrefsStore.sharedPreferences.getBoolean("ALLOW_BIOMETRIC", false)
            if (biometricEnabled) {
                // The same authenticator set is used for the capability check and the prompt, so
                // the prompt never asks for a kind the check did not accept.
                val authenticators = BiometricManager.Authenticators.BIOMETRIC_WEAK or
                        BiometricManager.Authenticators.DEVICE_CREDENTIAL
                val manager = BiometricManager.from(appBiometricManager.context)
                if (manager.canAuthenticate(authenticators) == BiometricManager.BIOMETRIC_SUCCESS) {
                    val title = getString(R.string.biometric_prompt_title)
                    val subtitle = getString(R.string.biometric_prompt_subtitle)
                    val info = BiometricPrompt.PromptInfo.Builder()
                        .setTitle(title)
                        .setSubtitle(subtitle)
                        .setAllowedAuthenticators(authenticators)
                        .build()
                    // appBiometricManager must already exist here, which onCreate ensures by
                    // creating it before any call to fetchConfigAndNavigate.
                    appBiometricManager.biometricPrompt.authenticate(info)
                    return
                }
            }
        }
        // Calling finish removes the splash screen from the back stack, so Back from AU_Ac does
        // not return to it.
        startActivity(Intent(this, AU_Ac::class.java))
        finish()
    }

    fun showNoNetworkSnackbar() {
        // The snackbar is indefinite, so it stays until retry is pressed. Retry does not check
        // connectivity again before fetching.
        errorSnackbar = Snackbar.make(findViewById<View>(android.R.id.content)!!, getString(R.string.no_network), Snackbar.LENGTH_INDEFINITE)
            .setAction(getString(R.string.retry)) {
                errorSnackbar?.dismiss()
                fetchConfigAndNavigate()
            }
            .setBackgroundTint(ContextCompat.getColor(this, R.color.red))
            .setTextColor(ContextCompat.getColor(this, android.R.color.white))
        errorSnackbar?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each required child is looked up, and a missing one throws with its resource name. The
        // progress bar is only checked, never kept.
        val view = layoutInflater.inflate(R.layout.activity_splash, null, false)
        val logo = ViewBindings.findChildViewById<ImageView>(view, R.id.splash_logo)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.splash_logo))
        val layout = view as ConstraintLayout
        ViewBindings.findChildViewById<ProgressBar>(view, R.id.splash_progress)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.splash_progress))
        binding = ActionHandler(2, layout, logo)
        setContentView(layout)

        // Check if the activity was opened from a notification click
        try {
            // Sources are tried in order: the "INCIDENT_SYS_ID_2" extra, then the "ticket_id"
            // query parameter, then the last path segment. For example, data ending in
            // "/tickets/123" with no query yields "123".
            val ticketId =
                intent?.getStringExtra("INCIDENT_SYS_ID_2")
                    ?: intent?.data?.getQueryParameter("ticket_id")
                    ?: intent?.data?.lastPathSegment

            if (!ticketId.isNullOrEmpty()) {
                if (DebugConfig.getInstance().logsEnabled) Log.d("NotificationIntent", "Splash received ticketId: $ticketId")
                // Only a non-empty id is written, so an earlier value of StringUtils.SP_TI stays
                // when this intent carries none.
                StringUtils.SP_TI = ticketId
            }
        } catch (e: Exception) {
            if (DebugConfig.getInstance().logsEnabled) Log.e("NotificationIntent", "Error extracting ticketId: ${e.localizedMessage}")
        }

        // FLAG_SECURE is set before the checks, which keeps the screen out of screenshots and
        // recents previews even while the screen is closing.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // Every failed check calls finishAffinity and returns, so none of the later setup runs.
        if (DebugConfig.getInstance().isCompromised) {
            finishAffinity()
            return
        }
        DebugConfig.getInstance()
        if (DebugConfig.getInstance().isTampered || DebugConfig.getInstance().isModified ||
            DebugConfig.getInstance().isUntrusted || DebugConfig.getInstance().isInsecure
        ) {
            finishAffinity()
            return
        }
        if (DebugConfig.getInstance().isEmulator) {
            // Only the emulator case shows the user a message before exiting.
            Toast.makeText(this, "Emulator detected! Exiting...", Toast.LENGTH_SHORT).show()
            finishAffinity()
            return
        }

        // A failing tag lookup is ignored
        if (DeviceChecks.isSystemModified() ||
            DeviceChecks.isDeviceRooted(applicationContext) ||
            DeviceChecks.isEnvironmentUnsafe() ||
            (try { Build.TAGS?.contains("test-keys") == true } catch (e: Exception) { false }) ||
            DeviceChecks.hasUnsafeApps(applicationContext)
        ) {
            finishAffinity()
            return
        }

        splashAnimation = AnimationUtils.loadAnimation(this@SP_AC, R.anim.splash)
        (binding!!.secondary as ImageView).startAnimation(splashAnimation)

        // This must run before fetchConfigAndNavigate, because authenticateOrProceed uses
        // appBiometricManager.
        appBiometricManager = BiometricAuth(this, CallbackRunner(this, 5), DispatchLambda(this, 3))

        if (isNetworkConnected()) fetchConfigAndNavigate()
        else {
            showNoNetworkSnackbar()
            registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // On the online path the receiver was never registered, and unregisterReceiver throws in
        // that case; the catch absorbs the exception.
        try { unregisterReceiver(connectivityReceiver) }
        catch (e: Exception) {}
        binding = null
    }
}
