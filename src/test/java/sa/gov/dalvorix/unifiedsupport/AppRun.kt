package sa.gov.dalvorix.unifiedsupport

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.Stubs

/**
 * The README's start command (not part of the test run): launches the manifest's launcher activity
 * in Robolectric against the stand-in servers, follows each activity that the app starts, as Android
 * would, and prints the activity on screen and the texts it shows. The device is online.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {

    @Test
    fun run() {
        Stubs.startAll().use {
            Device.online()
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("sa.gov.dalvorix.unifiedsupport")
            val main = org.robolectric.RuntimeEnvironment.getApplication().packageManager
                .resolveActivity(launcher, 0)!!.activityInfo.name
            var intent: Intent? = Intent().setClassName("sa.gov.dalvorix.unifiedsupport", main)
            var steps = 0
            while (intent != null && steps++ < 10) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                val activity = Robolectric.buildActivity(type, intent).setup().get()
                ShadowLooper.idleMainLooper()
                println("== ${type.simpleName}")
                texts(activity.window.decorView).forEach { println("   $it") }
                intent = shadowOf(activity).nextStartedActivity
            }
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
