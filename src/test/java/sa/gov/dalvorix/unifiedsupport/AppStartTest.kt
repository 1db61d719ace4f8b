/*
 * Starts the app from its splash screen on an online device. It checks that splash goes on to the
 * sign-in screen, whose login button is then shown.
 */
package sa.gov.dalvorix.unifiedsupport

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import sa.gov.dalvorix.unifiedsupport.ui.login.AU_Ac
import sa.gov.dalvorix.unifiedsupport.ui.splash.SP_AC

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startReachesTheSignInScreen() {
        Device.online()
        val splash = Robolectric.buildActivity(SP_AC::class.java).setup().get()
        // Idling runs what splash has queued on the main looper, so the start of the next activity
        // is recorded before it is read.
        ShadowLooper.idleMainLooper()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(AU_Ac::class.java.name, next.component!!.className)

        val login = Robolectric.buildActivity(AU_Ac::class.java, next).setup().get()
        assertTrue(login.findViewById<View>(R.id.btn_login)!!.isShown)
    }
}
