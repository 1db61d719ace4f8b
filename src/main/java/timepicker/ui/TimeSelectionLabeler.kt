/*
 * Prepends prefix to the 12-hour label, for example "Start 01:05 PM", and hands it with the
 * formatted timestamp to the DateCallback. Both arguments must be Strings, or the casts throw.
 */
package timepicker.ui

import app.camera.DateCallback

class TimeSelectionLabeler(
    private val prefix: String,
    private val callback: DateCallback) : Function2<Any?, Any?, Any?> {

    override fun invoke(selectedTimeDefault: Any?, selectedTimeFormatted: Any?): Any? {
        val selectedTimeDefault = selectedTimeDefault as String
        val selectedTimeFormatted = selectedTimeFormatted as String

        val label = "$prefix $selectedTimeDefault"
        callback.invoke(label, selectedTimeFormatted)
        return Unit
    }
}
