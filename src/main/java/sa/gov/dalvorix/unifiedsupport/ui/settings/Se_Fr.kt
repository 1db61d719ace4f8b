/*
 * Binds the settings screen: a biometric switch seeded from PrefsStore, a language switch, and
 * option rows that each get a SettingsClickListener with its own kind number. The language switch
 * gets a LanguageCheckedListener holding this fragment. setAppLanguage shows a confirmation dialog
 * and passes it two actions: TaskRunner kind 2 with the chosen language code, and
 * LanguageSwitchRevert with the switch's checked state.
 */
package sa.gov.dalvorix.unifiedsupport.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.async.TaskRunner
import app.auth.signin.SettingsBinding
import listeners.BiometricSwitchListener
import listeners.LanguageCheckedListener
import listeners.SettingsClickListener
import listeners.LanguageSwitchRevert
import app.prefs.DialogHelper
import app.prefs.PrefsStore
import sa.gov.dalvorix.unifiedsupport.R

class Se_Fr : Fragment() {

    /**
     * Valid only from onCreateView to onDestroyView; the !! uses rely on that window.
     */
    var binding: SettingsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SettingsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    // تعديل خصائص الواجهة بعد تحميلها
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.switchBiometric.apply {
            // An absent key reads as false. isChecked is set before the listener is attached, so
            // loading the saved state does not fire it.
            isChecked = PrefsStore.sharedPreferences.getBoolean("ALLOW_BIOMETRIC", false)
            setOnCheckedChangeListener(BiometricSwitchListener())
        }

        binding!!.linFirstOption.setOnClickListener(SettingsClickListener(this, 0))

        binding!!.actionButton.setOnClickListener(SettingsClickListener(this, 1))

        // The update-info row is hidden unless the "SchoolUser" flag is true; its click listener
        // is still attached below.
        if (!PrefsStore.sharedPreferences.getBoolean("SchoolUser", false)) {
            binding!!.linUpdateUserInfo.visibility = View.GONE
        }

        // R.string.arabic resolves for the current locale, so the switch is on only when that
        // resource equals "ar". The label then names the matching language.
        binding!!.switchLanguage.isChecked = "ar" == getString(R.string.arabic)
        val language = getString(if ("ar" == getString(R.string.arabic)) R.string.language_arabic else R.string.language_english)
        binding!!.tvLanguage.text = getString(R.string.current_language, language)

        // The listener is attached after isChecked is set above, so the initial state does not
        // reach LanguageCheckedListener.
        binding!!.switchLanguage.setOnCheckedChangeListener(LanguageCheckedListener(this, 0))

        binding!!.linThirdOption.setOnClickListener(SettingsClickListener(this, 2))

        binding!!.linUpdateUserInfo.setOnClickListener(SettingsClickListener(this, 3))

        binding!!.linSecondOption.setOnClickListener(SettingsClickListener(this, 4))

        binding!!.linLastOption.setOnClickListener(SettingsClickListener(this, 5))
    }

    // دالة لتغيير لغة التطبيق
    fun setAppLanguage(checked: Boolean){
        // On maps to "ar" and off maps to "en".
        val chosenLanguage = if(checked) "ar"
        else "en"
        val restartMessage = getString(R.string.success_change_language)
        // With no attached context, no dialog appears and neither action runs.
        context?.let {
            DialogHelper.showDialog(it, getString(R.string.change_language_title), restartMessage,
                { TaskRunner(2, this, chosenLanguage).invoke() }, LanguageSwitchRevert(this@Se_Fr, checked)
            )
        }
    }

}
