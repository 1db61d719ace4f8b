/*
 * Tests a ticket's detail screen, its rating sheet and its timeline against stub servers. detail
 * builds TI_DT_AC from Device.ticketIntent and returns it together with its
 * IncidentDetailFragment. Each test then taps the fragment's buttons and follows the sheet or the
 * started TicketDetailActivity. The checks cover what the stub store recorded or which screen the
 * app moved to.
 */
package sa.gov.dalvorix.unifiedsupport

import sa.gov.dalvorix.unifiedsupport.Device.waitFor
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.attachment.viewer.IncidentDetailFragment
import app.rating.RatingDialogFragment
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import sa.gov.dalvorix.unifiedsupport.ui.login.AU_Ac
import sa.gov.dalvorix.unifiedsupport.ui.ticketdetials.TI_DT_AC
import sa.gov.dalvorix.unifiedsupport.ui.timeline.TicketDetailActivity
import stubs.server.Stubs

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "+w400dp-h2000dp")
class RatingTimelineTest {

    /** The ticket's detail screen, opened as a tap on its row in the requests tab opens it. */
    private fun detail(stubs: Stubs, number: String): Pair<TI_DT_AC, IncidentDetailFragment> {
        // Idling the main looper lets the fragment transaction run, so findFragmentById can find
        // the detail fragment.
        val activity = Robolectric.buildActivity(TI_DT_AC::class.java, Device.ticketIntent(stubs, number)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.supportFragmentManager.findFragmentById(R.id.ticketDetailsContainer) as IncidentDetailFragment
    }

    @Test
    fun ratingAClosedTicketStoresTheAnswers() = Stubs.startAll().use { stubs ->
        val closed = stubs.store.incidents().first { it.stateId() == "7" && it.ratingOpen() }
        val (activity, f) = detail(stubs, closed.number())
        assertEquals(View.VISIBLE, f.binding.nextButton.visibility)
        f.binding.nextButton.performClick()
        var sheet: RatingDialogFragment? = null
        // The sheet is looked up by its tag, and the wait ends only once its view exists, so
        // requireView below cannot fail.
        waitFor { sheet = activity.supportFragmentManager.findFragmentByTag("RatingBottomSheet") as RatingDialogFragment?; sheet?.view != null }
        val view = sheet!!.requireView()

        // Nothing answered: the submit stops with its message
        view.findViewById<View>(R.id.submitButton)!!.performClick()
        // The submit button is tapped before any answer, and the mandatory-answer toast must
        // appear.
        assertEquals(activity.getString(R.string.survey_mandatory_error), ShadowToast.getTextOfLatestToast())

        // A low rating asks why; the reason and the free-text answer go with it
        view.findViewById<View>(R.id.icon_low_satisfication)!!.performClick()
        // After the low-satisfaction icon is tapped, the reason input must be visible; the
        // expected answers show this choice sent as value 25.
        val reason = view.findViewById<EditText>(R.id.low_subquestion_input)!!
        assertEquals(View.VISIBLE, reason.visibility)
        reason.setText("تأخر الحل")
        view.findViewById<EditText>(R.id.et_answer)!!.setText("شكرا")
        view.findViewById<View>(R.id.submitButton)!!.performClick()
        // The stub store fills surveyAnswers when the submission arrives. The reason and the free
        // text go in comments with empty values, and the satisfaction answer has empty comments.
        waitFor { closed.surveyAnswers != null }
        assertEquals(JsonParser.parseString("""[{"sys_id":"q-satisfaction","value":"25","comments":""},
            {"sys_id":"q-dissatisfied-reason","value":"","comments":"تأخر الحل"},
            {"sys_id":"q-comments","value":"","comments":"شكرا"}]"""), closed.surveyAnswers)
        // Once answered, the ticket's rating must no longer be open.
        assertTrue(!closed.ratingOpen())
        assertTrue(Device.closedOk(activity))
    }

    @Test
    fun timelineListsTheTicketsNotesNewestFirst() = Stubs.startAll().use { stubs ->
        val ticket = stubs.store.incidents().first { it.stateId() == "3" }
        val (activity, f) = detail(stubs, ticket.number())
        f.binding.submitButton.performClick()
        val timeline = Robolectric.buildActivity(TicketDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val list = timeline.findViewById<RecyclerView>(R.id.recyclerTimeline)!!
        // Waits until the list has one child row per note.
        waitFor { list.childCount == ticket.notes.size }
        // Server order is oldest first; shown newest first, three hours on
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // Rows are compared in screen order with the notes reversed, so notes A, B, C must show as
        // C, B, A.
        assertEquals(ticket.notes.map { it.get("value").asString }.reversed(),
            rows.map { it.findViewById<TextView>(R.id.timelineBody)!!.text.toString() })
        // The first row's date line joins the time and the author with two spaces.
        assertEquals("2024-05-03 15:30:00  support.agent", rows[0].findViewById<TextView>(R.id.timelineDate)!!.text.toString())
        assertTrue(timeline.findViewById<TextView>(R.id.tvIncidentNo)!!.text.endsWith(ticket.number()))
        timeline.findViewById<View>(R.id.btnBack)!!.performClick()
        assertTrue(timeline.isFinishing)
    }

    @Test
    fun aTimelineWhoseSessionCannotBeRefreshedSignsOut() = Stubs.startAll().use { stubs ->
        val ticket = stubs.store.incidents().first { it.stateId() == "3" }
        val (activity, f) = detail(stubs, ticket.number())
        // Both tokens are expired and the stored refresh token is revoked before the timeline
        // opens, so its first call cannot renew the session.
        stubs.store.expireAll()
        stubs.store.revokeRefreshToken(app.prefs.PrefsStore.getString("refresh_token"))
        f.binding.submitButton.performClick()
        val timeline = Robolectric.buildActivity(TicketDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        var next: android.content.Intent? = null
        // Keeps the last seen intent, because reading the queue removes it and later polls return
        // null.
        waitFor { next = shadowOf(timeline).nextStartedActivity ?: next; next != null }
        assertEquals(AU_Ac::class.java.name, next?.component?.className)
        // Signing out must clear the stored id token and finish the timeline.
        assertEquals("", app.prefs.PrefsStore.getString("id_token"))
        assertTrue(timeline.isFinishing)
    }
}
