package security

import android.content.Context
import android.content.pm.PackageManager
import java.io.File
import rootcheck.BinaryPaths

/** Device integrity checks that the splash screen runs before anything else. */
object DeviceChecks {

    /** A system folder that should be read-only can be written. */
    @JvmStatic fun isSystemModified(): Boolean = BinaryPaths.readOnlyMountPaths.any { File(it).canWrite() }

    /** An su binary stands in one of the usual places. */
    @JvmStatic fun isDeviceRooted(context: Context): Boolean = BinaryPaths.getSearchPaths().any { File(it + "su").exists() }

    /** A hooking framework is loadable or its files are present. */
    @JvmStatic fun isEnvironmentUnsafe(): Boolean =
        File("/data/local/tmp/frida-server").exists() || File("/system/framework/XposedBridge.jar").exists()

    /** A root-management or patching app is installed. */
    @JvmStatic fun hasUnsafeApps(context: Context): Boolean =
        (BinaryPaths.rootAppPackages + BinaryPaths.riskyAppPackages).any {
            try { context.packageManager.getPackageInfo(it, 0); true } catch (e: PackageManager.NameNotFoundException) { false }
        }
}
