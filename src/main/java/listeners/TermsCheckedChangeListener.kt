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
                Chip.a(chip, c, checked)
            }
        }
    }
}
