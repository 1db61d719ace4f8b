package W

import java.io.File

/** The start-up "is compromised" check: an su binary or a superuser app in the system image. */
object a_2 {
    @JvmStatic
    fun F(): Boolean = listOf("/system/xbin/su", "/system/bin/su", "/sbin/su", "/system/app/Superuser.apk").any { File(it).exists() }
}
