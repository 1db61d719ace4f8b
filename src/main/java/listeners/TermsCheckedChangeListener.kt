package listeners

import android.widget.CheckBox
import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedButton
import app.auth.signin.DialogHolder

internal class TermsCheckedChangeListener(
    private val target: Any,
    private val type: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(c: CompoundButton?, checked: Boolean) {
        when (type) {
            0 -> {
                val dialogHolder = target as DialogHolder
                val binding = dialogHolder.binding
                (binding.footer as FontedButton).isEnabled = (binding.header as CheckBox)
                    .isChecked
            }
            else -> {
                val chip = target as Chip
                // The library's own check-change trampoline hands the change to listeners the
                // Chip keeps private; from outside only the new state can be kept on the chip.
                if (chip.isChecked != checked) chip.isChecked = checked
            }
        }
    }
}
