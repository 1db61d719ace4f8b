/*
 * Wraps one of two actions as a one-argument function, and the mode passed at construction picks
 * the branch. Mode 0 reports an unauthorized result through the OAuth client. Any other mode turns
 * a picked date into a time picker. The formatted date and the callback are bundled in a labeler,
 * and a confirm listener receives that labeler together with the host, the dialog and the raw
 * selection.
 */
package app.async

import app.login.ResultCallbackAdapter
import app.camera.DateCallback
import com.google.android.material.timepicker.MaterialTimePicker
import java.text.DateFormat
import sa.gov.dalvorix.unifiedsupport.R
import java.util.Date
import java.util.Locale
import timepicker.ui.TimeConfirmClickListener
import timepicker.ui.TimePickerHost
import timepicker.ui.TimeSelectionLabeler

class ActionHandler(
   val target: Any,
   val callback: Any,
   val mode: Int
) : (Any?) -> Unit {
   override fun invoke(value: Any?) {
      when (mode) {
         0 -> (target as OAuthClient).onUnauthorized(callback as ResultCallbackAdapter)
         else -> {
            // Every mode other than 0 expects the value to be a Long of epoch milliseconds, and
            // any other type fails the cast.
            val selection = value as Long
            val pickerHost = target as TimePickerHost
            val locale = Locale.getDefault()
            // Formatted in the device locale.
            val pickedDateLabel = DateFormat.getDateInstance(DateFormat.LONG, locale).format(Date(selection))
            val timeSelectionLabeler = TimeSelectionLabeler(pickedDateLabel, callback as DateCallback)
            // The picker opens preset to 12:00. The date label built above reaches the confirm
            // listener, not the dialog itself.
            val timePickerDialog = MaterialTimePicker.Builder()
               .setTimeFormat(0)
               .setHour(12)
               .setMinute(0)
               .setTitleText(pickerHost.context.getString(R.string.nt_select_time))
               .build()

            // The host must have a fragment manager. The confirm listener is added right after
            // show, in the same call, so it is in place before the user can press the button.
            timePickerDialog.show(pickerHost.fragmentManager!!, "TIME_PICKER")
            timePickerDialog
               .addOnPositiveButtonClickListener(
                  TimeConfirmClickListener(
                     pickerHost,
                     timePickerDialog,
                     selection,
                     timeSelectionLabeler
                  )
               )
         }
      }
   }
}
