/*
 * Keeps the education form's views in fixed typed fields from the constructor, plus getters that
 * expose them under the layout's id names. The getters store nothing. Two pairs of names resolve
 * to one view each, so retargeting one name's field also changes its partner.
 */
package app.auth.signin

import android.widget.ScrollView
import androidx.viewbinding.ViewBinding
import com.google.android.material.chip.ChipGroup
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedEditText
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView

/** The education ticket form: student, parent and school fields, category and region pickers. */
class LayoutBindingB(
    @JvmField val rootLayout: ScrollView,
    @JvmField val descriptionInput: FontedEditText,
    @JvmField val invoiceNumberInput: FontedEditText,
    @JvmField val mobileNumberInput: FontedEditText,
    @JvmField val parentIdInput: FontedEditText,
    @JvmField val schoolNameInput: FontedEditText,
    @JvmField val studentIdInput: FontedEditText,
    @JvmField val studentNameInput: FontedEditText,
    @JvmField val categoryPicker: FontedTextView,
    @JvmField val schoolPicker: FontedTextView,
    @JvmField val disabilityStatusGroup: ChipGroup,
    @JvmField val educationalStageGroup: ChipGroup
) : ViewBinding {
    // Names the form handlers read the same views under (the layout's ids).
    val edtRequestBody: FontedEditText get() = descriptionInput
    val etInvoiceNumber: FontedEditText get() = invoiceNumberInput
    val etMobileNumber: FontedEditText get() = mobileNumberInput
    val etParentIdNumber: FontedEditText get() = parentIdInput
    val etSchoolName: FontedEditText get() = schoolNameInput
    val etStudentIdNumber: FontedEditText get() = studentIdInput
    val etStudentName: FontedEditText get() = studentNameInput
    /**
     * spinCategory and categoryLabel both return categoryPicker, giving one view two names.
     */
    val spinCategory: FontedTextView get() = categoryPicker
    val categoryLabel: FontedTextView get() = categoryPicker
    /**
     * spinnerRegion and categoryInput both return schoolPicker, so the region name reads the
     * school picker view.
     */
    val spinnerRegion: FontedTextView get() = schoolPicker
    val categoryInput: FontedTextView get() = schoolPicker
    /**
     * Only the stage group gets a layout-id alias; disabilityStatusGroup is reachable only by its
     * field name.
     */
    val tgcEducationalStage: ChipGroup get() = educationalStageGroup

    /**
     * Narrows the return type to ScrollView, the form's root.
     */
    override fun getRoot(): ScrollView = rootLayout
}
