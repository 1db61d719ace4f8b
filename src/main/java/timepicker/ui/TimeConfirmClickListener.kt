/*
 * Handles the confirm tap of a Material time picker by reading the chosen hour and minute. It
 * builds a localized 12-hour label and a US-format timestamp on the day given by selectedMillis,
 * then passes both to the TimeSelectionLabeler, label first.
 */
package timepicker.ui

import android.view.View
import com.google.android.material.timepicker.MaterialTimePicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import sa.gov.dalvorix.unifiedsupport.R

class TimeConfirmClickListener(
    private val host: TimePickerHost,
    private val timePicker: MaterialTimePicker,
    private val selectedMillis: Long,
    selected: TimeSelectionLabeler
) : View.OnClickListener {

    private val onTimeSelected: Function2<Any?, Any?, Any?> = selected

    override fun onClick(v: View?) {
        val hour = timePicker.getHour()
        val minute = timePicker.getMinute()

        // AM / PM label string resources
        val amPmLabelRes = if (hour < 12)
            R.string.nt_am
        else
            R.string.nt_pm

        val context = host.context

        val amPmLabel = context.getString(amPmLabelRes)
        // Maps 24-hour time to 12-hour time, so 0 becomes 12 AM and 13 becomes 1 PM, giving for
        // example "01:05 PM".
        val displayHour = if (hour % 12 == 0) 12 else hour % 12
        val selectedTimeDefault = String.format(Locale.getDefault(), "%02d:%02d %s", displayHour, minute, amPmLabel)

        val calendarHour = timePicker.getHour()
        val calendarMinute = timePicker.getMinute()


        // Only hour and minute are replaced, so the date and seconds come from selectedMillis,
        // read in the default calendar and time zone.
        val selectedTimeFormatted = Calendar.getInstance().apply {
            timeInMillis = selectedMillis
            set(Calendar.HOUR_OF_DAY, calendarHour)
            set(Calendar.MINUTE, calendarMinute)
        }.let {
            // Locale.US fixes the digits and AM/PM markers of this string whatever the device
            // locale.
            SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(it.time)
        }

        onTimeSelected.invoke(selectedTimeDefault, selectedTimeFormatted)
    }
}
