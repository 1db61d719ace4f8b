/*
 * Checks the main screen's ticket lists against the stub server. The requests tab must show
 * exactly the default user's incidents and narrow them to one by typed number. A home counter of
 * closed (state 8) tickets opens TicketFilterActivity with those tickets in store order. With no
 * active network, the list offers a retry snackbar that loads the tickets once the network is
 * back. Each test first marks the stub user signed in with Device.signedIn, then drives views by
 * id and polls with waitFor because loading is asynchronous.
 */
package sa.gov.dalvorix.unifiedsupport

import sa.gov.dalvorix.unifiedsupport.Device.waitFor
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import sa.gov.dalvorix.unifiedsupport.model.incident.IncidentEntity
import sa.gov.dalvorix.unifiedsupport.ui.ticketdetials.TI_DT_AC
import stubs.server.Stubs

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "+w400dp-h2000dp")
class TicketListTest {

    @Test
    fun requestsTabListsSearchesAndOpensTheUsersTickets() = Stubs.startAll().use { stubs ->
        Device.signedIn(stubs.store)
        val user = stubs.store.defaultUserId()
        val mine = stubs.store.incidents().filter { it.userId == user }
        // At least two tickets are needed so that searching for the second one visibly narrows the
        // list.
        assertTrue(mine.size > 1)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        nav!!.findViewById<android.view.View>(R.id.navigation_requests)!!.performClick()

        var list: RecyclerView? = null
        // The list is looked up again on each poll, and both the adapter count and the laid-out
        // children are awaited, since items can reach the adapter before rows are laid out.
        waitFor {
            list = main.findViewById(R.id.recyclerTickets)
            (list?.adapter?.itemCount ?: 0) > 0 && list!!.childCount > 0
        }
        val rows = list!!
        assertEquals(mine.size, rows.adapter!!.itemCount)
        assertEquals(mine.size, rows.childCount)

        // Searching by a full ticket number must leave exactly that one row, shown in both the
        // adapter and the layout.
        val wanted = mine[1].number()
        main.findViewById<EditText>(R.id.edtSearch)!!.setText(wanted)
        waitFor { rows.adapter!!.itemCount == 1 && rows.childCount == 1 }
        assertEquals(1, rows.adapter!!.itemCount)
        assertEquals(1, rows.childCount)
        val row = rows.getChildAt(0)
        assertEquals(wanted, row.findViewById<android.widget.TextView>(R.id.tvIncidentNo)!!.text.toString())

        row.performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertNotNull(opened)
        assertEquals(TI_DT_AC::class.java.name, opened.component!!.className)
        @Suppress("DEPRECATION")
        val ticket = opened.getParcelableExtra<IncidentEntity>("Ticket_Item")
        assertEquals(wanted, ticket!!.number)
    }

    @Test
    fun aCounterOnHomeOpensTheListOfThatState() = Stubs.startAll().use { stubs ->
        Device.signedIn(stubs.store)
        // Closed means state 8 for the default user. The counter must show this count before it is
        // tapped.
        val closed = stubs.store.incidents().filter { it.userId == stubs.store.defaultUserId() && it.stateId() == "8" }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val counter = main.findViewById<android.widget.TextView>(R.id.chart_services_count)!!
        waitFor { counter.text.toString() == "${closed.size}" }
        counter.performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(TicketFilterActivity::class.java.name, opened.component!!.className)

        val filtered = Robolectric.buildActivity(TicketFilterActivity::class.java, opened).setup().get()
        val rows = filtered.findViewById<RecyclerView>(R.id.recyclerTickets)!!
        waitFor { rows.childCount == closed.size }
        // Rows must show the closed tickets' numbers in the same order as the store lists them.
        assertEquals(closed.map { it.number() }, (0 until rows.childCount)
            .map { rows.getChildAt(it).findViewById<android.widget.TextView>(R.id.tvIncidentNo)!!.text.toString() })
    }

    @Test
    fun withoutANetworkTheListOffersARetryThatLoadsIt() = Stubs.startAll().use { stubs ->
        Device.signedIn(stubs.store)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val cm = main.getSystemService(android.net.ConnectivityManager::class.java)!!
        // The current network info is kept so it can be restored before retrying.
        @Suppress("DEPRECATION") val network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        // Dialogs already shown are remembered, so only those opened by the tab switch are checked
        // for a spinner left showing.
        val shown = ShadowDialog.getShownDialogs().toSet()
        main.findViewById<android.view.View>(R.id.navigation_requests)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // No loading spinner is left behind the message
        assertTrue(ShadowDialog.getShownDialogs().filter { it !in shown }.none { it.isShowing })

        // The snackbar's action is found through the window's decor view by the Material library's
        // own id.
        val retry = main.window.decorView.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_action)
        assertEquals(main.getString(R.string.try_again), retry!!.text.toString())
        val rows = main.findViewById<RecyclerView>(R.id.recyclerTickets)!!
        // Nothing is loaded while offline, so the list is empty or has no adapter yet.
        assertEquals(0, rows.adapter?.itemCount ?: 0)
        shadowOf(cm).setActiveNetworkInfo(network)
        retry.performClick()
        waitFor { (rows.adapter?.itemCount ?: 0) > 0 }
        assertEquals(stubs.store.incidents().count { it.userId == stubs.store.defaultUserId() }, rows.adapter!!.itemCount)
    }
}
