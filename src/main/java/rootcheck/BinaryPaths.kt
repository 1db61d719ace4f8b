/*
 * Holds fixed lists of package names and filesystem paths for the device checks: root and patching
 * apps to look for, system folders expected to be read-only, and folders searched for an su
 * binary. The search list is private and handed out only as a fresh copy.
 */
package rootcheck

/** Places and packages that the root checks look at. */
object BinaryPaths {

    @JvmField val rootAppPackages = arrayOf(
        "com.noshufou.android.su", "com.noshufou.android.su.elite", "eu.chainfire.supersu",
        "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su",
        "com.topjohnwu.magisk", "com.kingroot.kinguser", "com.kingo.root"
    )

    @JvmField val riskyAppPackages = arrayOf(
        "com.koushikdutta.rommanager", "com.dimonvideo.luckypatcher", "com.chelpus.lackypatch",
        "com.ramdroid.appquarantine", "de.robv.android.xposed.installer"
    )

    /**
     * Any of these being writable makes isSystemModified report a modified system.
     */
    @JvmField val readOnlyMountPaths = arrayOf(
        "/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor", "/vendor/bin"
    )

    private val searchPaths = arrayOf(
        "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/",
        "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/",
        "/system/usr/we-need-root/", "/system/xbin/", "/cache/", "/data/", "/dev/"
    )

    /** Each path ends with a slash, so a binary name can be appended directly. */
    @JvmStatic fun getSearchPaths(): Array<String> = searchPaths.copyOf()

    /**
     * Returns the same copy as getSearchPaths, so both always list the same folders.
     */
    @JvmStatic fun suSearchPaths(): Array<String> = getSearchPaths()
}
