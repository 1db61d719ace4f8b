/*
 * Checks that a push message naming an incident becomes a notification whose tap leads to that
 * ticket. The messaging service posts the notification, and its tap intent resolves to SP_AC.
 * SP_AC keeps the incident id in StringUtils.SP_TI, and a MainActivity built afterwards starts
 * TI_DT_AC with that ticket. The steps follow this order because the main screen opens the pending
 * ticket only after SP_AC has stored its id.
 */
package sa.gov.dalvorix.unifiedsupport

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import common.StringUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import sa.gov.dalvorix.unifiedsupport.messaging.FirebaseMessagingServiceManager
import sa.gov.dalvorix.unifiedsupport.model.incident.IncidentEntity
import sa.gov.dalvorix.unifiedsupport.ui.splash.SP_AC
import sa.gov.dalvorix.unifiedsupport.ui.ticketdetials.TI_DT_AC
import stubs.server.Stubs

@RunWith(RobolectricTestRunner::class)
class PushTest {

    @Test
    fun tappingATicketNotificationOpensThatTicket() = Stubs.startAll().use { stubs ->
        Device.signedIn(stubs.store)
        // Picks an incident owned by the default user, the same user whose session is stored
        // above.
        val user = stubs.store.defaultUserId()
        val incident = stubs.store.incidents().first { it.userId == user }

        val service = Robolectric.buildService(FirebaseMessagingServiceManager::class.java).create().get()
        // gcm.n.e set to 1 marks the bundle as carrying a notification, the gcm.notification keys
        // give its title and body, and incidentSysId travels as a data field.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.notification.title", "Ticket updated")
            putString("gcm.notification.body", "Your ticket has a new note")
            putString("incidentSysId", incident.sysId())
        }))

        val app = RuntimeEnvironment.getApplication()
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        // Exactly one notification must be posted.
        assertEquals(1, posted.size)
        val tap = shadowOf(posted[0].contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, tap.action)
        assertEquals("unifiedsupport://tickets/${incident.sysId()}", tap.dataString)
        assertEquals(SP_AC::class.java.name, app.packageManager.resolveActivity(tap, 0)!!.activityInfo.name)

        // Building SP_AC from the tap intent and idling the looper must leave the incident's sys
        // id in StringUtils.SP_TI.
        Robolectric.buildActivity(SP_AC::class.java, tap).setup()
        ShadowLooper.idleMainLooper()
        assertEquals(incident.sysId(), StringUtils.SP_TI)

        // After the splash and sign-in the app opens its main screen, whose home screen opens the pending ticket.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var opened: Intent? = null
        // Polls for up to 20 seconds, advancing the main looper by 30 ms and sleeping 30 ms of
        // real time each round, so work on other threads against the stubs can finish.
        val deadline = System.currentTimeMillis() + 20_000
        while (opened == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.MILLISECONDS); Thread.sleep(30)
            opened = shadowOf(main).nextStartedActivity
            // Other started activities are skipped; only TI_DT_AC ends the search.
            while (opened != null && opened.component?.className != TI_DT_AC::class.java.name) opened = shadowOf(main).nextStartedActivity
        }
        assertNotNull(opened)
        @Suppress("DEPRECATION")
        val shown = opened!!.getParcelableExtra<IncidentEntity>("Ticket_Item")!!
        // The ticket handed to TI_DT_AC must be the incident named in the push.
        assertEquals(incident.sysId(), shown.sysId)
    }
}
