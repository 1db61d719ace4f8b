/*
 * Builds the settings tab's binding in two steps: inflate creates the layout and optionally
 * attaches it, then bind finds each of the ten views by id. Any missing view stops the build with
 * a NullPointerException naming that id.
 */
package app.auth.signin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.SwitchCompat
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedButton
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView

/** The settings tab: two switches, the option rows and the sign-out button. */
class SettingsBinding(
    @JvmField val rootLayout: ScrollView,
    @JvmField val switchBiometric: SwitchCompat,
    @JvmField val switchLanguage: SwitchCompat,
    @JvmField val tvLanguage: FontedTextView,
    @JvmField val linFirstOption: LinearLayout,
    @JvmField val linUpdateUserInfo: LinearLayout,
    @JvmField val linThirdOption: LinearLayout,
    @JvmField val linSecondOption: LinearLayout,
    @JvmField val linLastOption: LinearLayout,
    @JvmField val actionButton: FontedButton
) : ViewBinding {

    override fun getRoot(): ScrollView = rootLayout

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SettingsBinding {
            // Passing false makes inflate return the layout's own root rather than parent, which
            // bind needs. parent still supplies the root's layout params.
            val view = inflater.inflate(R.layout.fragment_settings, parent, false)
            // Attaching is done here by hand. With attachToParent true, a null parent makes the !!
            // throw NullPointerException.
            if (attachToParent) parent!!.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): SettingsBinding {
            // The view type comes from the constructor parameter each call feeds. A null lookup
            // throws with the resource name of the missing id.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The bound view must itself be the ScrollView root, or the cast throws
            // ClassCastException. The lookups run in constructor order, so the first missing id is
            // the one reported.
            return SettingsBinding(
                view as ScrollView,
                find(R.id.switchBiometric),
                find(R.id.switchLanguage),
                find(R.id.tvLanguage),
                find(R.id.linFirstOption),
                find(R.id.linUpdateUserInfo),
                find(R.id.linThirdOption),
                find(R.id.linSecondOption),
                find(R.id.linLastOption),
                find(R.id.actionButton)
            )
        }
    }
}
