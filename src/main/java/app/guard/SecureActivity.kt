/*
 * Base activity that gives every screen the app's language, blocks touches while this app holds
 * the draw-over-other-apps permission and offers a single loading dialog. On each resume it runs
 * integrity, hooking, root, emulator and device checks, and then a connectivity check. A failing
 * check ends the whole task with finishAffinity and returns, so later checks run only when earlier
 * ones pass. The connectivity check never closes anything; it only shows a persistent snackbar
 * with a settings action.
 */
package app.guard

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.scottyab.rootbeer.RootBeerNative
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.HashMap
import java.util.Locale
import java.util.NoSuchElementException
import java.util.Scanner
import app.prefs.AppContextWrapper
import app.prefs.PrefsStore
import app.auth.signin.RootDetector
import rootcheck.BinaryPaths
import config.DebugConfig
import config.ConfigKeys
import actions.SettingsActionListener
import sa.gov.dalvorix.unifiedsupport.R

abstract class SecureActivity : AppCompatActivity() {
    companion object{
        const val NO_FLAGS = 0
    }

    /**
     * Not assigned in this class, so reading it before a subclass sets it throws.
     */
    protected lateinit var appBiometricManager: BiometricAuth
    /**
     * Same pattern as the fragment's progress dialog: one reference, cleared on dismiss.
     */
    private var loadingDialog: Dialog? = null


    /**
     * Every screen gets the app's language (app_language, which settings switches; else R.string.lang)
     * with matching layout direction, also set as the JVM default so formatting follows it. A null
     * newBase is passed on as null.
     */
    override fun attachBaseContext(newBase: Context?) {
        val context = newBase?.let {
            val locale = Locale(PrefsStore.getString("app_language").ifEmpty { it.getString(R.string.lang) })
            Locale.setDefault(locale)
            val rs = it.resources
            val config = Configuration(rs.configuration)
            config.setLocale(locale)
            config.setLayoutDirection(locale)
            // createConfigurationContext returns a new context, so resources resolved through it
            // use the overridden locale while newBase keeps its own configuration.
            val localizedContext = it.createConfigurationContext(config)
            AppContextWrapper(localizedContext)
        }
        super.attachBaseContext(context)
    }



    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Returning false drops the event entirely, so while the permission is granted no touch
        // reaches any view, and a toast is raised for every dispatched event, move events
        // included.
        if(Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "Interaction blocked due to overlay risk!", Toast.LENGTH_SHORT)
                .show()
            return false
        }
        return super.dispatchTouchEvent(ev)
    }

    fun dismissLoadingDialog(){
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    fun showLoadingDialog(context: Context) {
        // A call while the dialog is showing does nothing, so only one loading dialog exists at a
        // time.
        if (loadingDialog?.isShowing == true) return

        val dialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            setContentView(R.layout.loading_anim)

            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        loadingDialog = dialog
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        // All checks below repeat on every resume, including each return from the background, and
        // the shell commands run on the main thread.
        if (ConfigKeys.isTampered() || File("/data/local/tmp/libfrida-gadget.so").exists()) {
            Toast.makeText(this, "Tampering detected!", Toast.LENGTH_LONG).show()
            finishAffinity(); return
        }

        try {
            // Loading succeeds only if the named class is visible to this app's class loader; the
            // ClassNotFoundException branch is the normal path and falls through to the next
            // check.
            Class.forName("de.robv.android.xposed.XposedHelpers")
            Toast.makeText(this, "Tampering detected!", Toast.LENGTH_LONG).show()
            finishAffinity(); return // Xposed detected
        } catch (e: ClassNotFoundException) {
        }

        // Runs a shell command and returns its output split into lines, or null if it can't be read
        fun readCommandLines(command: String): List<String>? = try {
            Runtime.getRuntime().exec(command).inputStream?.let {
                // The "\\A" delimiter makes next() return the whole stream as one token; empty
                // output throws NoSuchElementException, which becomes null, and trailing empty
                // lines are dropped.
                Scanner(it).useDelimiter("\\A").next().split("\n").dropLastWhile { line -> line.isEmpty() }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } catch (e: NoSuchElementException) {
            e.printStackTrace()
            null
        }

        fun hasDangerousProps(): Boolean {
            val dangerousProps = HashMap<String, String>()
            dangerousProps["ro.debuggable"] = "1"
            dangerousProps["ro.secure"] = "0"
            // Unreadable output counts as no dangerous property, so a failing getprop never closes
            // the app.
            val lines = readCommandLines("getprop") ?: return false
            // found is set rather than returned at once so that every matching pair gets logged.
            var found = false
            for (line in lines) {
                for (key in dangerousProps.keys) {
                    if (line.contains(key)) {
                        val badValue = "[${dangerousProps[key]}]"
                        // Example: the line "[ro.secure]: [0]" contains the key ro.secure and the
                        // text "[0]", so it is flagged; "[ro.secure]: [1]" is not.
                        if (line.contains(badValue)) {
                            DebugConfig.logInfo("$key = $badValue detected!")
                            found = true
                        }
                    }
                }
            }
            return found
        }

        // System paths that should never be mounted read-write
        fun hasWritableSystemPaths(): Boolean {
            // As with getprop, output that cannot be read counts as no writable system path.
            val lines = readCommandLines("mount") ?: return false
            var found = false
            for (line in lines) {
                // Example: "/dev/block/dm-0 on /system type ext4 (ro,seclabel)" gives args[2]
                // "/system" and args[5] "(ro,seclabel)", which becomes "ro,seclabel" once the
                // parentheses are stripped, with no "rw" option, so it is not flagged.
                val args = line.split(" ").dropLastWhile { it.isEmpty() }
                // Lines with fewer than six fields are logged and skipped, not counted as
                // positive.
                if (args.size < 6) {
                    DebugConfig.logError("Error formatting mount line: $line")
                    continue
                }
                val mountPoint = args[2]
                var mountOptions = args[5]
                for (path in BinaryPaths.readOnlyMountPaths) {
                    if (mountPoint.equals(path, ignoreCase = true)) {
                        mountOptions = mountOptions.replace("(", "").replace(")", "")
                        for (option in mountOptions.split(",")) {
                            if (option.equals("rw", ignoreCase = true)) {
                                DebugConfig.logInfo("$path path is mounted with rw permissions! $line")
                                found = true
                                // The break only leaves the option loop; the remaining paths and
                                // lines are still checked.
                                break
                            }
                        }
                    }
                }
            }
            return found
        }

        fun suFoundByWhich(): Boolean {
            var process: Process? = null
            return try {
                val started = Runtime.getRuntime().exec(arrayOf("which", "su"))
                process = started
                // Any line on standard output counts as su being found; empty output reads as
                // null.
                BufferedReader(InputStreamReader(started.inputStream)).readLine() != null
            } catch (t: Throwable) {
                // Any failure, such as which not being present, counts as not found, and finally
                // destroys the process in every case.
                false
            } finally {
                process?.destroy()
            }
        }

        fun nativeRootCheck(): Boolean {
            // When the native library did not load, this check reports no root instead of failing.
            if (!RootBeerNative().wasNativeLibraryLoaded()) {
                DebugConfig.logError("We could not load the native library to test for root")
                return false
            }
            val paths = BinaryPaths.suSearchPaths()
            // Each search path gets "su" appended directly, so the entries must end with a
            // separator to form file paths, for example "/system/xbin/" becoming
            // "/system/xbin/su".
            val suPaths = Array(paths.size) { "${paths[it]}su" }
            val rootBeerNative = RootBeerNative()
            return try {
                rootBeerNative.setLogDebugMessages(true)
                // A count above zero means the native check found at least one candidate.
                rootBeerNative.checkForRoot(suPaths) > 0
            } catch (e: UnsatisfiedLinkError) {
                false
            }
        }

        val rootDetector = RootDetector(this, 7)
        // The || chain stops at the first positive, so the package lookups and binary checks run
        // first and the shell commands and native check run only when all of those find nothing.
        val rootDetected = rootDetector.detectRootApps(ArrayList(listOf(*BinaryPaths.rootAppPackages))) ||
                rootDetector.detectRootApps(ArrayList<String>().apply { addAll(listOf(*BinaryPaths.riskyAppPackages)) }) ||
                RootDetector.detectBinary("su") ||
                hasDangerousProps() ||
                hasWritableSystemPaths() ||
                Build.TAGS?.contains("test-keys") == true ||
                suFoundByWhich() ||
                nativeRootCheck() ||
                RootDetector.detectBinary("magisk")

        if (rootDetected) {
            Toast.makeText(this, "This app cannot run on rooted devices.", Toast.LENGTH_LONG).show()
            finishAffinity(); return
        }

        // Any of these report flags closes the app without a toast, unlike the root and emulator
        // branches.
        if(DebugConfig.getSecurityReport().isCompromised ||
            DebugConfig.getSecurityReport().isSelinuxPermissive ||
            DebugConfig.getSecurityReport().hasSuBinary ||
            DebugConfig.getSecurityReport().isInsecureBuild ||
            DebugConfig.getSecurityReport().hasRootManagerApp
        ) {
            finishAffinity(); return
        }
        if(DebugConfig.getSecurityReport().isEmulator) {
            Toast.makeText(this, "Emulator detected! Exiting...", Toast.LENGTH_SHORT).show()
            finishAffinity()
            return
        }

        // An exception from any check in this block ends the block and continues with the network
        // check.
        try {
            if (ConfigKeys.failsRuntimeCheck()) {
                finishAffinity()
                return
            }

            if (ConfigKeys.failsAppCheck(applicationContext) || ConfigKeys.failsSystemCheck()) {
                finishAffinity()
                return
            }

            if (try { Build.TAGS?.contains("test-keys") ?: false } catch (e: Exception) { false }) {
                finishAffinity()
                return
            }

            if(ConfigKeys.failsDeviceCheck(applicationContext)) {
                finishAffinity()
                return
            }
        }  catch (x : Exception) { }

        // Network check
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork
        val caps = network?.let { cm.getNetworkCapabilities(it) }
        // Online means a default network exists and its capabilities list Wi-Fi, cellular or
        // Ethernet; any other transport counts as offline.
        val isOnline = network != null && caps != null && (
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                )

        if (!isOnline) {
            // The content root attaches the snackbar to the current screen, and LENGTH_INDEFINITE
            // keeps it until it is dismissed or its action is tapped, shown again on each resume
            // while offline.
            val root: View = findViewById<View>(android.R.id.content)!!
            val context: Context = root.context

            Snackbar.make(root, getString(R.string.error_internet), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.setting_internet), SettingsActionListener(1))
                // Manage Background
                .setBackgroundTint(ContextCompat.getColor(context, R.color.custom_re))
                // Manage Text Color
                .setTextColor(ContextCompat.getColor(context, android.R.color.white))
                .show()
        }
    }
}
