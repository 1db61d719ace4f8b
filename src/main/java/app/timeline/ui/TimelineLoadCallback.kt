/*
 * Handles the loaded work notes for TicketDetailActivity. It always closes the loading dialog.
 * Only a response with result code 200 stores the items on the activity, shifts each creation
 * time, sorts the entries with TimelineDateComparator and shows them through a new
 * TimelineAdapter.
 */
package app.timeline.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Lambda
import sa.gov.dalvorix.unifiedsupport.model.timeline.WorkNotesResponse
import sa.gov.dalvorix.unifiedsupport.ui.timeline.TicketDetailActivity

class TimelineLoadCallback(@JvmField val activity: TicketDetailActivity) : Lambda<Unit>(1), (Any?) -> Unit {

    override fun invoke(result: Any?) {
        // A result of any other type throws ClassCastException here, before the dialog is
        // dismissed.
        val notesResponse = result as WorkNotesResponse?
        val ticketDetailActivity = activity
        ticketDetailActivity.dismissLoadingDialog()
        if (notesResponse != null && notesResponse.result.code == 200) {
            val binding = ticketDetailActivity.binding!!
            var listOfItems = notesResponse.result.items
            ticketDetailActivity.items = listOfItems

            // shift each creation time three hours forward
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            // Each item is copied, so the list stored on the activity keeps the original times.
            // Calendar rolls the date over, so 22:30:00 becomes 01:30:00 of the next day.
            listOfItems = listOfItems!!.map { timelineItem ->
                val date = formatter.parse(timelineItem.sysCreatedOn) ?: Date()
                val cal = Calendar.getInstance()
                cal.time = date
                cal.add(Calendar.HOUR_OF_DAY, 3)
                val newDate = formatter.format(cal.time)
                timelineItem.copy(sysCreatedOn = newDate)
            }

            listOfItems = listOfItems.sortedWith(TimelineDateComparator(formatter))
            val layoutManager = LinearLayoutManager(ticketDetailActivity)
            val recyclerView = binding.footer as RecyclerView
            recyclerView.layoutManager = layoutManager
            val context = recyclerView.context
            // A new layout manager and adapter are attached on each successful load, replacing
            // what the list showed before.
            recyclerView.adapter = TimelineAdapter(listOfItems, context)
        }
    }
}
