/*
 * Covers the settings tab of MainActivity and how the session is handled at start-up, against stub
 * servers. Toggling biometric sign-in writes ALLOW_BIOMETRIC, and signing out clears the tokens
 * and the session cookie and starts AU_Ac. The language switch relaunches MainActivity. An expired
 * session is either refreshed or ends in a sign-out. Each test stores a session with
 * Device.signedIn before building MainActivity.
 */
package sa.gov.dalvorix.unifiedsupport

import android.view.View
import android.webkit.CookieManager
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.prefs.PrefsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import sa.gov.dalvorix.unifiedsupport.ui.login.AU_Ac
import sa.gov.dalvorix.unifiedsupport.ui.home.HomeFragment
import stubs.server.Stubs

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Test
    fun settingsTogglesBiometricAndSignsOut() = Stubs.startAll().use { stubs ->
        Device.signedIn(stubs.store)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The navigation_notifications tab holds the settings controls used below; the looper is
        // idled so they exist before they are looked up.
        main.findViewById<View>(R.id.navigation_notifications)!!.performClick()
        ShadowLooper.idleMainLooper()

        // The starting value is read rather than assumed; each click must flip the stored flag,
        // and two clicks restore it.
        val before = PrefsStore.getBoolean("ALLOW_BIOMETRIC")
        val biometric = main.findViewById<SwitchCompat>(R.id.switchBiometric)!!
        assertEquals(before, biometric.isChecked)
        biometric.performClick()
        assertEquals(!before, PrefsStore.getBoolean("ALLOW_BIOMETRIC"))
        biometric.performClick()
        assertEquals(before, PrefsStore.getBoolean("ALLOW_BIOMETRIC"))

        assertNotEquals("", PrefsStore.getString("id_token"))
        // A session cookie is set first, so the test can show that signing out removes it.
        CookieManager.getInstance().setCookie("https://login.portal.example", "SESSION=s1")
        main.findViewById<View>(R.id.actionButton)!!.performClick()
        ShadowLooper.idleMainLooper()
        // Skips other started activities until the AU_Ac one.
        var next = shadowOf(main).nextStartedActivity
        while (next != null && next.component?.className != AU_Ac::class.java.name) next = shadowOf(main).nextStartedActivity
        assertEquals(AU_Ac::class.java.name, next?.component?.className)
        assertEquals("", PrefsStore.getString("id_token"))
        assertEquals("", PrefsStore.getString("refresh_token"))
        assertFalse(CookieManager.getInstance().getCookie("https://login.portal.example").orEmpty().contains("SESSION=s1"))
        assertTrue(main.isFinishing)
    }

    @Test
    fun theLanguageSwitchRelaunchesTheMainScreenInEnglishAndBack() = Stubs.startAll().use { stubs ->
        Device.signedIn(stubs.store)
        var main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each round opens the settings tab, checks the language label and switch, then clicks the
        // switch and confirms with btnYes. That stores the other language code and finishes
        // MainActivity, which is rebuilt from its relaunch intent. The two rounds go from ar to en
        // and back.
        for ((checked, shown, next) in listOf(Triple(true, "اللغة الحالية: العربية", "en"), Triple(false, "Current language: English", "ar"))) {
            main.findViewById<View>(R.id.navigation_notifications)!!.performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(shown, main.findViewById<TextView>(R.id.tvLanguage)!!.text.toString())
            val language = main.findViewById<SwitchCompat>(R.id.switchLanguage)!!
            assertEquals(checked, language.isChecked)
            language.performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnYes)!!.performClick()
            assertEquals(next, PrefsStore.getString("app_language"))
            assertTrue(main.isFinishing)
            val relaunch = shadowOf(main).nextStartedActivity
            assertEquals(MainActivity::class.java.name, relaunch?.component?.className)
            main = Robolectric.buildActivity(MainActivity::class.java, relaunch).setup().get()
        }
        main.findViewById<View>(R.id.navigation_notifications)!!.performClick()
        ShadowLooper.idleMainLooper()
        // After both rounds, the screen is back in Arabic with the switch checked.
        assertEquals("اللغة الحالية: العربية", main.findViewById<TextView>(R.id.tvLanguage)!!.text.toString())
        assertTrue(main.findViewById<SwitchCompat>(R.id.switchLanguage)!!.isChecked)
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheHomeScreenStillLoads() = Stubs.startAll().use { stubs ->
        val t = Device.signedIn(stubs.store)
        PrefsStore.putBoolean2("USER_LOADED", true)
        // Only the id and access tokens are expired; the refresh token stays valid, so the app can
        // obtain new ones.
        stubs.store.expireToken(t.idToken)
        stubs.store.expireToken(t.accessToken)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
            .childFragmentManager.primaryNavigationFragment as HomeFragment
        // Polls for up to 15 seconds until any home list fills, idling the looper and sleeping 30
        // ms of real time each round.
        val deadline = System.currentTimeMillis() + 15_000
        while ((home.recentItems + home.favorites + home.services).isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(); Thread.sleep(30)
        }
        val newToken = PrefsStore.getString("id_token")
        // A changed id token that the stub store maps to a user shows that a refresh took place.
        assertNotEquals(t.idToken, newToken)
        assertNotNull(stubs.store.userOf(newToken))
        assertTrue((home.recentItems + home.favorites + home.services).isNotEmpty())
    }

    @Test
    fun aSessionThatCannotBeRefreshedSignsOut() = Stubs.startAll().use { stubs ->
        val t = Device.signedIn(stubs.store)
        PrefsStore.putBoolean2("USER_LOADED", true)
        stubs.store.expireAll()
        // With every token expired and the refresh token revoked, the session cannot be renewed.
        stubs.store.revokeRefreshToken(t.refreshToken)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        val deadline = System.currentTimeMillis() + 15_000
        while (next?.component?.className != AU_Ac::class.java.name && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(); Thread.sleep(30)
            // The last non-null intent is kept, since each read removes it from the queue.
            next = shadowOf(main).nextStartedActivity ?: next
        }
        assertEquals(AU_Ac::class.java.name, next?.component?.className)
        assertEquals("", PrefsStore.getString("id_token"))
        assertTrue(main.isFinishing)
    }
}
