/*
 * Bundles a Context and a FragmentManager; the confirm listener reads its label strings through
 * this context.
 */
package timepicker.ui

import android.content.Context
import androidx.fragment.app.FragmentManager

class TimePickerHost(
    val context: Context,
    val fragmentManager: FragmentManager
)
