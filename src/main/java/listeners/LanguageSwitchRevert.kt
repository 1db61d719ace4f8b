package listeners

import sa.gov.dalvorix.unifiedsupport.ui.settings.Se_Fr

/**
 * The "no" answer of the language dialog: puts the language switch back where it was. The
 * switch's listener is held off meanwhile, so the dialog is not asked again.
 */
class LanguageSwitchRevert(private val fragment: Se_Fr, private val checked: Boolean) : () -> Unit {

    override fun invoke() {
        val languageSwitch = fragment.binding?.switchLanguage ?: return
        languageSwitch.setOnCheckedChangeListener(null)
        languageSwitch.isChecked = !checked
        languageSwitch.setOnCheckedChangeListener(LanguageCheckedListener(fragment, 0))
    }
}
