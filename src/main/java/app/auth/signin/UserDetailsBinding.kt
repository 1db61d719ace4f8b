/*
 * Holds the user details screen's views, each passed in once and never reassigned, with the
 * toolbar kept as a SignInBinding rather than a view. Seven fields have a row, a value and a
 * divider. tvFullName has a value only.
 */
package app.auth.signin

import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView

/** The user details screen: one row (lin*), value (tv*) and divider (view*) per field. */
class UserDetailsBinding(
    @JvmField val rootLayout: LinearLayout,
    @JvmField val toolbar: SignInBinding,
    @JvmField val linCompany: LinearLayout,
    @JvmField val linEmail: LinearLayout,
    @JvmField val linMobile: LinearLayout,
    @JvmField val linNationalID: LinearLayout,
    @JvmField val linSchool: LinearLayout,
    @JvmField val linTitle: LinearLayout,
    @JvmField val linUsername: LinearLayout,
    @JvmField val tvCompany: FontedTextView,
    @JvmField val tvEmail: FontedTextView,
    @JvmField val tvFullName: FontedTextView,
    @JvmField val tvMobile: FontedTextView,
    @JvmField val tvNationalID: FontedTextView,
    @JvmField val tvSchool: FontedTextView,
    @JvmField val tvTitle: FontedTextView,
    @JvmField val tvUsername: FontedTextView,
    @JvmField val viewCompany: View,
    @JvmField val viewEmail: View,
    @JvmField val viewMobile: View,
    @JvmField val viewNationalID: View,
    @JvmField val viewSchool: View,
    @JvmField val viewTitle: View,
    @JvmField val viewUsername: View
) : ViewBinding {
    /**
     * Returns the outer LinearLayout, not the toolbar binding's root.
     */
    override fun getRoot(): LinearLayout = rootLayout
}
