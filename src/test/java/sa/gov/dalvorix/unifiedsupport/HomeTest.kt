package sa.gov.dalvorix.unifiedsupport

import sa.gov.dalvorix.unifiedsupport.Device.waitFor
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.graphics.drawable.PictureDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeFragmentCallbacks
import app.prefs.PrefsStore
import com.github.mikephil.charting.charts.PieChart
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonParser
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import sa.gov.dalvorix.unifiedsupport.model.avilableservices.ServicesItem
import sa.gov.dalvorix.unifiedsupport.model.incident.IncidentEntity
import sa.gov.dalvorix.unifiedsupport.ui.cam.building.Ca_Ac
import sa.gov.dalvorix.unifiedsupport.ui.eligibility.E_Ac
import sa.gov.dalvorix.unifiedsupport.ui.home.HomeFragment
import sa.gov.dalvorix.unifiedsupport.ui.policy.W_V_Ac
import sa.gov.dalvorix.unifiedsupport.ui.userdetails.UserDetailsActivity
import stubs.server.Stubs

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "+w400dp-h2000dp")
class HomeTest {

    /**
     * Takes the last shown dialog that contains a view with this id, or null when none does, so a
     * dialog is found by its content.
     */
    private fun dialogWith(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.findViewById<View>(id) != null }

    /** The main screen right after a sign-in: the user is not loaded yet, so home loads it first. */
    private fun home(stubs: Stubs, user: String? = null): Pair<MainActivity, HomeFragment> {
        Device.signedIn(stubs.store)
        if (user != null) stubs.store.issueTokens(user).let {
            PrefsStore.putString("id_token", it.idToken); PrefsStore.putString("access_token", it.accessToken)
        }
        PrefsStore.putBoolean2("USER_LOADED", false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
            .childFragmentManager.primaryNavigationFragment as HomeFragment
        return main to home
    }

    @Test
    fun homeShowsTheUserServicesAndCountsAndASliceOrCounterOpensItsTickets() = Stubs.startAll().use { stubs ->
        val (main, home) = home(stubs)
        val user = stubs.store.defaultUserId()
        // These are the expected counter values, in the counters' order recent, favorites,
        // services: the default user's ticket numbers in states 1 to 3, in states 6 and 7, and in
        // state 8.
        val buckets = listOf(setOf("1", "2", "3"), setOf("6", "7"), setOf("8")).map { states ->
            stubs.store.incidents().filter { it.userId == user && it.stateId() in states }.map { it.number() }
        }
        val counters = listOf(R.id.chart_recent_count, R.id.chart_favorites_count, R.id.chart_services_count)
            .map { main.findViewById<TextView>(it)!! }
        val services = main.findViewById<RecyclerView>(R.id.home_services)!!
        // The wait ends only when the three counters match and the services list has rows, so no
        // check below runs on a half-loaded screen.
        waitFor { counters.map { it.text.toString() } == buckets.map { "${it.size}" } && (services.adapter?.itemCount ?: 0) > 0 }
        assertEquals(buckets.map { "${it.size}" }, counters.map { it.text.toString() })
        assertNull(dialogWith(R.id.btnYes)) // the stand-in's current version is the app's

        assertEquals(stubs.store.userInfo(user)["Arabic_Name"].asString,
            main.findViewById<TextView>(R.id.summary_header_title)!!.text.toString())
        val visible = JsonParser.parseString(File(stubs.store.dataDir.toFile(), "services.json").readText())
            .asJsonObject["services"].asJsonArray.map { it.asJsonObject }.filter { it["isVisible"].asBoolean }
        assertEquals(visible.size, services.adapter!!.itemCount)
        assertEquals(visible.map { it["ArabicName"].asString }, home.visibleServices!!.map { it.arabicName })
        // The lambda reads the icon anew on each check, as the first row and its image can change
        // while the icon loads.
        val icon = { services.getChildAt(0)?.findViewById<ImageView>(R.id.forward)?.drawable }
        waitFor { icon() is PictureDrawable }
        assertTrue(icon() is PictureDrawable) // the service's SVG icon from the stand-in

        // A tap in the ring, 45 degrees clockwise from the top: the first slice (open tickets).
        val pie = main.findViewById<PieChart>(R.id.chart_pie)!!
        // For a 400 by 400 px chart, r is 180. Since 0.7071 is the sine and cosine of 45 degrees,
        // the tap lands at (327.3, 72.7): right of the centre and above it, as screen y grows
        // downward.
        val r = minOf(pie.width, pie.height) / 2f * 0.9f
        val x = pie.width / 2f + r * 0.7071f
        val y = pie.height / 2f - r * 0.7071f
        // A down and an up 50 ms apart at one point make a tap.
        val t = SystemClock.uptimeMillis()
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Filter 0 carries the first bucket's tickets; the services counter below opens filter 2
        // with the third bucket.
        assertOpensFiltered(main, 0, buckets[0])
        main.findViewById<View>(R.id.chart_services_count)!!.performClick()
        assertOpensFiltered(main, 2, buckets[2])

        // The list button switches to a non-grid layout with view type 0, and the grid button back
        // to a GridLayoutManager with view type 1.
        main.findViewById<View>(R.id.home_list_button)!!.performClick()
        assertTrue(services.layoutManager !is GridLayoutManager && home.serviceAdapter.viewType == 0)
        main.findViewById<View>(R.id.home_grid_button)!!.performClick()
        assertTrue(services.layoutManager is GridLayoutManager && home.serviceAdapter.viewType == 1)
        main.findViewById<View>(R.id.home_user_details)!!.performClick()
        assertEquals(UserDetailsActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        services.getChildAt(0).performClick()
        // Tapping the first service row opens Ca_Ac with the ServicesItem of the first visible
        // service, checked by its categoryValue.
        val newTicket = shadowOf(main).nextStartedActivity
        assertEquals(Ca_Ac::class.java.name, newTicket?.component?.className)
        @Suppress("DEPRECATION")
        assertEquals(visible[0]["categoryValue"].asString, newTicket.getParcelableExtra<ServicesItem>("TAG_Service_Item")!!.categoryValue)
    }

    @Test
    fun withTheServerUnreachableTheLayoutButtonsWaitForTheServices() = Stubs.startAll().use { stubs ->
        stubs.api.stop()
        val (main, _) = home(stubs)
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.home_grid_button)!!.performClick()
        main.findViewById<View>(R.id.home_list_button)!!.performClick()
        assertFalse(PrefsStore.sharedPreferences.contains("KEY_VIEW_TYPE"))
    }

    /**
     * The numbers are compared as sets, so their order in the opened list does not matter. A
     * missing filter extra reads as -1 and fails.
     */
    private fun assertOpensFiltered(main: MainActivity, filter: Int, numbers: List<String>) {
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(TicketFilterActivity::class.java.name, opened?.component?.className)
        assertEquals(filter, opened.getIntExtra("ticketFilter", -1))
        @Suppress("DEPRECATION")
        assertEquals(numbers.toSet(), opened.getParcelableArrayListExtra<IncidentEntity>("TicketsFiltered")!!.map { it.number }.toSet())
    }

    @Test
    fun withNotificationsAllowedHomeShowsTheCountsAndServices() = Stubs.startAll().use { stubs ->
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val (main, home) = home(stubs)
        val counters = listOf(R.id.chart_recent_count, R.id.chart_favorites_count, R.id.chart_services_count)
            .map { main.findViewById<TextView>(it)!! }
        val counts = { listOf(home.recentItems, home.favorites, home.services).map { "${it.size}" } }
        // At least one count must be non-zero, so the wait does not end while home's lists and the
        // counters still agree on nothing loaded.
        waitFor { counts().any { it != "0" } && counters.map { it.text.toString() } == counts() && home.serviceAdapter.itemCount > 0 }
        assertEquals(counts(), counters.map { it.text.toString() })
        assertTrue(home.serviceAdapter.itemCount > 0)
        assertFalse(main.isFinishing)
        // The stand-in Firebase project's token fetch fails on the device: nothing is stored or sent
        assertEquals("", PrefsStore.getString("ReDeId"))
        assertNull(stubs.store.deviceTokens()[stubs.store.defaultUserId()])
    }

    @Test
    fun acceptingTheFirstRunTermsReachesTheServer() = Stubs.startAll().use { stubs ->
        val user = stubs.store.defaultUserId()
        assertFalse(stubs.store.termsAccepted(user))
        val (main, _) = home(stubs)
        // The local flag is cleared so the terms count as not yet accepted; the terms dialog is
        // then awaited.
        PrefsStore.putBoolean2("KEY_USER_ACCEPT_TERMS", false)
        waitFor { dialogWith(R.id.chk_terms) != null }
        val terms = dialogWith(R.id.chk_terms)!!
        val accept = terms.findViewById<View>(R.id.btn_terms_accept)!!
        // Accept stays disabled until the checkbox is ticked below.
        assertFalse(accept.isEnabled)
        // The terms link opens the policy screen, whose accept button finishes it with RESULT_OK.
        terms.findViewById<View>(R.id.tv_terms_link)!!.performClick()
        val link = shadowOf(main).nextStartedActivity
        assertEquals(W_V_Ac::class.java.name, link?.component?.className)
        val policy = Robolectric.buildActivity(W_V_Ac::class.java, link).setup().get()
        policy.findViewById<View>(R.id.policy_accept_button)!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(policy).resultCode)
        assertTrue(policy.isFinishing)
        terms.findViewById<CheckBox>(R.id.chk_terms)!!.performClick()
        assertTrue(accept.isEnabled)
        accept.performClick()
        waitFor { stubs.store.termsAccepted(user) && PrefsStore.getBoolean("KEY_USER_ACCEPT_TERMS") }
        assertTrue(stubs.store.termsAccepted(user))
        assertTrue(PrefsStore.getBoolean("KEY_USER_ACCEPT_TERMS"))
        assertFalse(terms.isShowing)
    }

    @Test
    fun anIneligibleUserIsSentToTheEligibilityScreen() = Stubs.startAll().use { stubs ->
        val (main, home) = home(stubs, user = "u1002") // the stand-in's user with Elegibility "false"
        // peekNextStartedActivity leaves the intent in place, so the assertion below can still
        // take it with nextStartedActivity.
        waitFor { shadowOf(main).peekNextStartedActivity()?.component?.className == E_Ac::class.java.name }
        assertEquals(E_Ac::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
        assertTrue(main.isFinishing)
        assertTrue(home.visibleServices == null && home.recentItems.isEmpty())
    }

    @Test
    fun theDeviceTokenReachesTheServer() = Stubs.startAll().use { stubs ->
        val (main, home) = home(stubs)
        // The flag is cleared first, so the wait below ends only once this token has been sent.
        PrefsStore.putBoolean2("ReDeId_UPDATED", false)
        // Robolectric has no Firebase: the token task that home listens to is handed in completed.
        HomeFragmentCallbacks(home, 0).onComplete(Tasks.forResult("device-token-1"))
        waitFor { PrefsStore.getBoolean("ReDeId_UPDATED") }
        assertEquals("device-token-1", stubs.store.deviceTokens()[stubs.store.defaultUserId()])
        assertEquals("device-token-1", PrefsStore.getString("ReDeId"))
        assertTrue(PrefsStore.getBoolean("ReDeId_UPDATED"))

        // A new token that comes once home's view is gone (the requests tab is open) is sent too
        main.findViewById<View>(R.id.navigation_requests)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        HomeFragmentCallbacks(home, 0).onComplete(Tasks.forResult("device-token-2"))
        waitFor { stubs.store.deviceTokens()[stubs.store.defaultUserId()] == "device-token-2" }
        assertEquals("device-token-2", stubs.store.deviceTokens()[stubs.store.defaultUserId()])
    }

    @Test
    fun aNewerReleaseForcesTheUpdateDialogThatOpensTheStore() = Stubs.startAll().use { stubs ->
        stubs.store.release("android", "1.5")
        val (main, _) = home(stubs)
        waitFor { dialogWith(R.id.btnYes) != null }
        val update = dialogWith(R.id.btnYes)
        assertNotNull(update)
        update!!.findViewById<View>(R.id.btnYes)!!.performClick()
        // Yes opens an ACTION_VIEW intent whose data ends with the store details path for this
        // app's package.
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.data.toString().endsWith("details?id=" + main.packageName))
    }
}
