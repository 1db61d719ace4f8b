package config

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Debug
import category.CategoryItem
import java.io.File
import sa.gov.dalvorix.unifiedsupport.model.avilableservices.ServicesItem

/** Values shared between screens, remote-config key names, and the runtime integrity checks. */
object ConfigKeys {

    /** The "update my details" service that the home list keeps for the update-info form. */
    @JvmStatic var serviceItem: ServicesItem? = null
    @JvmStatic var cachedNoticesServiceItem: ServicesItem?
        get() = serviceItem
        set(value) { serviceItem = value }

    /** The choice list that the wizard hands to the picker opened with TAG_CATEGORIES_Shared_data. */
    @JvmStatic var categories: ArrayList<CategoryItem>? = null

    /** The remote-config key under which a setting is published. */
    @JvmStatic fun resolve(name: String): String = name

    /** An instrumentation toolkit mapped into this process. */
    @JvmStatic fun isTampered(): Boolean = try {
        File("/proc/self/maps").useLines { lines -> lines.any { it.contains("frida") || it.contains("xposed") } }
    } catch (e: Exception) { false }

    /** A debugger attached, or awaited, at run time. */
    @JvmStatic fun failsRuntimeCheck(): Boolean = Debug.isDebuggerConnected() || Debug.waitingForDebugger()

    /** This app was built debuggable. */
    @JvmStatic fun failsAppCheck(context: Context): Boolean =
        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /** A superuser package is installed in the system image. */
    @JvmStatic fun failsSystemCheck(): Boolean =
        listOf("/system/app/Superuser.apk", "/system/app/SuperSU.apk", "/system/app/Magisk.apk").any { File(it).exists() }

    /** The device reports emulator hardware. */
    @JvmStatic fun failsDeviceCheck(context: Context): Boolean =
        listOf("goldfish", "ranchu", "vbox86").any { Build.HARDWARE.contains(it) }
}
