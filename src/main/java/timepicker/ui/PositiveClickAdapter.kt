/*
 * Forwards whatever selection the Material picker's positive button reports, null included,
 * straight to the ActionHandler.
 */
package timepicker.ui

import app.async.ActionHandler
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener

class PositiveClickAdapter(private val callback: ActionHandler) :
    MaterialPickerOnPositiveButtonClickListener<Any?> {
    override fun onPositiveButtonClick(selection: Any?) {
        callback.invoke(selection)
    }
}
