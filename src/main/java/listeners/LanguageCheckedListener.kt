package listeners

import android.widget.CompoundButton
import sa.gov.dalvorix.unifiedsupport.ui.settings.Se_Fr

/**
 * The settings language switch: asks to change the app language to the switch's new state.
 */
class LanguageCheckedListener(private val fragment: Se_Fr, private val kind: Int) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        fragment.setAppLanguage(isChecked)
    }
}
