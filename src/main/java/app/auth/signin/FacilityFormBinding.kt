package app.auth.signin

import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedEditText
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView

/** The general ticket form: description and category picker. */
class FacilityFormBinding(
    @JvmField val rootLayout: LinearLayout,
    @JvmField val kind: Int,
    @JvmField val descriptionInput: FontedEditText,
    @JvmField val categoryPicker: FontedTextView
) : ViewBinding {
    // Names the form handlers read the same views under.
    val edtRequestBody: FontedEditText get() = descriptionInput
    val spinCategory: FontedTextView get() = categoryPicker

    override fun getRoot(): View = rootLayout
}
