/*
 * Handles the results that come back to the Ca_Ac activity and its chip-group selection changes,
 * choosing the behaviour from the requestCode fixed at construction. Category-picker results
 * arrive as string extras on an ActivityResult. They are copied into activity.formData and shown
 * in whichever binding view matches activity.serviceCategory. Image results arrive as a Uri and
 * are re-encoded to a halved JPEG file. Image and document results both end in
 * activity.addAttachment. Chip changes show, hide and reset groups of views inside the formBinding
 * section, depending on the tag of the first checked chip.
 */
package app.camera

import android.app.Activity.RESULT_OK
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.FileProvider
import app.auth.signin.ActivityBinding
import app.auth.signin.FacilityFormBinding
import app.auth.signin.FieldRowBinding
import app.auth.signin.LayoutBindingB
import app.auth.signin.ToolbarBinding
import app.prefs.PrefsStore
import category.FormTypeSafety
import category.FormTypeSchoolOrBuilding
import category.FormTypeFallback
import category.FacilityCategory
import category.FormTypeAdditional
import category.FormTypeEducation
import category.FormTypeGeneral
import category.FormTypeOther
import category.FormTypeSecurity
import category.CategoryItem
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import config.DebugConfig
import java.io.File
import java.io.FileOutputStream
import sa.gov.dalvorix.unifiedsupport.ui.cam.building.Ca_Ac
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedEditText
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView
import sa.gov.dalvorix.unifiedsupport.ui.custom.MandatoryFontedTextView

/**
 * Both callbacks switch on requestCode, so each launcher or chip group needs its own instance.
 * Codes 0, 1, 4, 5 and any other value choose the result handling. Code 2 and any other value
 * choose the chip handling.
 */
class BuildingFormResultHandler(
    val activity: Ca_Ac,
    val requestCode: Int,
) : ActivityResultCallback<Any?>, ChipGroup.OnCheckedStateChangeListener {

    /**
     * The result is typed Any? because branch 4 receives a Uri? and the other branches receive an
     * ActivityResult. Each branch casts on the assumption that requestCode matches how this
     * instance was registered, so a mismatch throws ClassCastException.
     */
    override fun onActivityResult(result: Any?) {
        when (requestCode) {
            // Region picker result: it updates one view per service category and stores the
            // selected id and name in formData.
            0 -> {
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == RESULT_OK) {
                    val data = activityResult.data
                    // Any missing extra, or a null Intent, gives null here, and that null is later
                    // written into formData, replacing any earlier value.
                    val selectedCategories = data?.getStringExtra("selectedCategories")
                    val selectedCategoryId = data?.getStringExtra("selectedCategoryId")
                    val selectedCategoryName = data?.getStringExtra("selectedCategoryName")
                    val serviceCategory = activity.serviceCategory
                    val formData = activity.formData
                    // These four categories get no view update in this branch; only the formData
                    // writes below apply to them.
                    if (serviceCategory != FormTypeFallback && serviceCategory != FacilityCategory && serviceCategory != FormTypeGeneral && serviceCategory != FormTypeOther) {
                        val binding = activity.binding
                        // FormTypeEducation reaches this chain but matches no branch, so its views
                        // stay unchanged while formData is still updated.
                        if (serviceCategory == FormTypeAdditional) {
                            (binding!!.additionalRow as FieldRowBinding).hint.setText(
                                selectedCategories
                            )
                        } else if (serviceCategory == FormTypeSecurity) {
                            ((binding!!.securityRow as ToolbarBinding).body as FontedTextView).setText(
                                selectedCategories
                            )
                            // Only the security type also keeps the name and id in its own fields,
                            // in addition to the shared region fields set below.
                            formData.securityCategoryName = selectedCategoryName
                            formData.securityCategoryId = selectedCategoryId
                        } else if (serviceCategory == FormTypeSafety) {
                            ((binding!!.formBinding as ActivityBinding).valueText as FontedTextView).setText(
                                selectedCategories
                            )
                        } else if (serviceCategory != FormTypeEducation && serviceCategory == FormTypeSchoolOrBuilding) {
                            (binding!!.categoryRow as FieldRowBinding).hint.setText(
                                selectedCategories
                            )
                        }
                    }
                    // Runs for every service category once resultCode is RESULT_OK, including the
                    // four excluded from the view update above.
                    formData.selectedRegions = selectedCategories
                    // When the "SchoolUser" preference is absent it counts as false, so the id
                    // goes to selectedRegionId. Only one of the two id fields is written on each
                    // result.
                    if (PrefsStore.sharedPreferences
                            .getBoolean("SchoolUser", false)
                    ) {
                        formData.schoolBuilding = selectedCategoryId
                    } else {
                        formData.selectedRegionId = selectedCategoryId
                    }
                    // The name is stored whatever the SchoolUser flag says, so selectedRegionName
                    // is always updated.
                    formData.selectedRegionName = selectedCategoryName
                }
            }

            // Two-level school/educational region picker: the top-level id and name, and the
            // sub-level id and name, are each wrapped in a CategoryItem.
            1 -> {
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == RESULT_OK) {
                    val data = activityResult.data
                    val categoryItem = data?.getParcelableExtra<CategoryItem>("selectedCategoryItem")
                    val selectedCategoriesSchool = data?.getStringExtra("selectedCategories")
                    val selectedCategoryIdSchool = data?.getStringExtra("selectedCategoryId")
                    val selectedCategoryNameSchool = data?.getStringExtra("selectedCategoryName")
                    val selectedSubCategoryId = data?.getStringExtra("selectedSubCategoryId")
                    val selectedSubCategoryName = data?.getStringExtra("selectedSubCategoryName")
                    (activity.binding!!.layoutB as LayoutBindingB).categoryInput.setText(
                        selectedCategoriesSchool
                    )
                    val formData = activity.formData
                    // Each CategoryItem is built only from an id and a name, with its last two
                    // fields null. A missing extra gives an item whose id or name is null, not a
                    // null item.
                    formData.selectedSchoolRegions =
                        CategoryItem(
                            selectedCategoryIdSchool,
                            selectedCategoryNameSchool,
                            null,
                            null,
                        )
                    formData.selectedEducationalRegion =
                        CategoryItem(
                            selectedSubCategoryId,
                            selectedSubCategoryName,
                            null,
                            null,
                        )
                }
            }

            // Image result: this result is a nullable Uri, not an ActivityResult. A null Uri adds
            // nothing.
            4 -> {
                val activityResult = result as Uri?
                if (activity.attachments.size >= activity.maxAttachments) {
                    Toast.makeText(
                        activity,
                        activity.getString(2132017388),
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (activityResult != null) {
                    // The loading dialog is dismissed after the try/catch, so it closes on both
                    // success and failure.
                    activity.showLoadingDialog(activity)
                    try {
                        // use closes the input stream. If decoding yields no bitmap, reading its
                        // width throws, and the catch block shows the failure toast.
                        val bitmap = activity.getContentResolver()
                            .openInputStream(activityResult).use { BitmapFactory.decodeStream(it) }
                        // Integer division halves each side, for example 4000x3000 becomes
                        // 2000x1500 and 1001x999 becomes 500x499.
                        val originalBitmap =
                            Bitmap.createScaledBitmap(
                                bitmap,
                                bitmap.width / 2,
                                bitmap.height / 2,
                                true
                            )
                        // Files go into a sub-folder named after the screen title inside the
                        // app-specific pictures directory, created on first use.
                        val imagesDir = File(
                            activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                            activity.screenTitle
                        )
                        if (!imagesDir.exists()) {
                            imagesDir.mkdirs()
                        }
                        // The file name comes from the current time in milliseconds, for example
                        // IMG_1700000000000.jpg.
                        val file = File(
                            imagesDir,
                            "IMG_" + System.currentTimeMillis() + ".jpg"
                        )
                        // The JPEG is written at quality 100 and the stream is closed before
                        // file.length() is read below, so the size check sees the complete file.
                        FileOutputStream(file).use { out ->
                            originalBitmap.compress(
                                Bitmap.CompressFormat.JPEG,
                                100,
                                out
                            )
                        }
                        // The limit is compared with the compressed file size on disk, not the
                        // source image. An over-limit file is deleted straight away, so nothing
                        // oversized stays in the folder.
                        if (file.length() > activity.maxPdfSizeBytes) {
                            Toast.makeText(
                                activity,
                                activity.getString(2132017480),
                                Toast.LENGTH_SHORT
                            ).show()
                            file.delete()
                        } else {
                            // The authority string must match the FileProvider declared for this
                            // package, otherwise getUriForFile throws and the catch block reports
                            // failure.
                            activity.addAttachment(
                                FileProvider.getUriForFile(
                                    activity,
                                    activity.getPackageName() + ".fileprovider",
                                    file,
                                )
                            )
                        }
                    } catch (e: Exception) {
                        // The exception message is logged only when debug logging is enabled. The
                        // failure toast is shown in either case.
                        val message = e.message
                        if (DebugConfig.getInstance().loggingEnabled) {
                            Log.d(
                                "Error:",
                                message!!
                            )
                        }
                        Toast.makeText(
                            activity,
                            activity.getString(sa.gov.dalvorix.unifiedsupport.R.string.attachment_add_failed),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Reached after both the success path and the catch, which pairs it with
                    // showLoadingDialog above.
                    activity.dismissLoadingDialog()
                }
            }

            // Document pick: the returned content Uri is passed to addAttachment as received, with
            // no copy or size check here.
            5 -> {
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == RESULT_OK) {
                    val data = activityResult.data
                    val pickedUri = data?.getData()
                    if (pickedUri != null) {
                        activity.showLoadingDialog(activity)
                        activity.addAttachment(pickedUri)
                        activity.dismissLoadingDialog()
                    }
                }
            }

            else -> {
                // Any other requestCode: a category picker with up to three nested levels plus the
                // u_subcategory and u_area selections.
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == RESULT_OK) {
                    val data = activityResult.data
                    val selectedCategories = data?.getStringExtra("selectedCategories")
                    val selectedCategoryId = data?.getStringExtra("selectedCategoryId")
                    val selectedCategoryName = data?.getStringExtra("selectedCategoryName")
                    val selectedSubCategoryId = data?.getStringExtra("selectedSubCategoryId")
                    val selectedSubCategoryName = data?.getStringExtra("selectedSubCategoryName")
                    val selectedSubSubCategoryId = data?.getStringExtra("selectedSubSubCategoryId")
                    val subSubName = data?.getStringExtra("selectedSubSubCategoryName")
                    val uSubCategoryId = data?.getStringExtra("u_subcategory")
                    val uSubCategoryName = data?.getStringExtra("u_subcategory_name")
                    val uAreaId = data?.getStringExtra("u_area")
                    val uAreaName = data?.getStringExtra("u_area_name")
                    val formData = activity.formData
                    // All ten values are copied without checking, so any extra the picker did not
                    // send clears that field in formData.
                    formData.selectedCategoryId = selectedCategoryId
                    formData.selectedCategoryName = selectedCategoryName
                    formData.selectedSubCategoryId = selectedSubCategoryId
                    formData.selectedSubCategoryName = selectedSubCategoryName
                    formData.selectedSubSubCategoryId = selectedSubSubCategoryId
                    formData.selectedSubSubCategoryName = subSubName
                    formData.selectedUSubCategoryId = uSubCategoryId
                    formData.selectedUSubCategoryName = uSubCategoryName
                    formData.selectedUAreaId = uAreaId
                    formData.selectedUAreaName = uAreaName
                    val serviceCategory = activity.serviceCategory
                    // These four categories share serviceRow; they are the same set that branch 0
                    // leaves without a view update.
                    if (serviceCategory == FormTypeFallback || serviceCategory == FacilityCategory || serviceCategory == FormTypeGeneral || serviceCategory == FormTypeOther) {
                        ((activity.binding!!.serviceRow as FacilityFormBinding).spinCategory as FontedTextView).setText(
                            selectedCategories
                        )
                    } else if (serviceCategory == FormTypeAdditional) {
                        (activity.binding!!.additionalRow as FieldRowBinding).label.setText(
                            selectedCategories
                        )
                    } else if (serviceCategory == FormTypeSecurity) {
                        ((activity.binding!!.securityRow as ToolbarBinding).title as FontedTextView).setText(
                            selectedCategories
                        )
                    } else if (serviceCategory == FormTypeSafety) {
                        ((activity.binding!!.formBinding as ActivityBinding).titleText as FontedTextView).setText(
                            selectedCategories
                        )
                    } else if (serviceCategory == FormTypeEducation) {
                        (activity.binding!!.layoutB as LayoutBindingB).categoryLabel.setText(
                            selectedCategories
                        )
                    } else if (serviceCategory == FormTypeSchoolOrBuilding) {
                        (activity.binding!!.categoryRow as FieldRowBinding).label.setText(
                            selectedCategories
                        )
                    }
                    // The display string is stored in selectedCategories after the matching view
                    // has been updated; the id and name are assigned again here.
                    formData.selectedCategories = selectedCategories
                    formData.selectedCategoryId = selectedCategoryId
                    formData.selectedCategoryName = selectedCategoryName
                }
            }
        }
    }

    /**
     * Chip-group listener; with single selection checkedIds holds at most the chosen chip, and
     * only its first entry is read.
     */
    override fun onCheckedChanged(group: ChipGroup, checkedIds: List<Int>) {
        when (requestCode) {
            2 -> {
                // No chip checked: the whole dependent section is hidden. categoryRow is also
                // cleared, so showing it again later starts with nothing checked.
                if (checkedIds.isEmpty()) {
                    ((activity.binding!!.formBinding as ActivityBinding).firstLabel as MandatoryFontedTextView).visibility = 8
                    ((activity.binding!!.formBinding as ActivityBinding).formBinding as FontedEditText).visibility = 8
                    ((activity.binding!!.formBinding as ActivityBinding).secondLabel as MandatoryFontedTextView).visibility = 8
                    ((activity.binding!!.formBinding as ActivityBinding).categoryRow as ChipGroup).visibility = 8
                    ((activity.binding!!.formBinding as ActivityBinding).categoryRow as ChipGroup).clearCheck()
                    ((activity.binding!!.formBinding as ActivityBinding).securityRow as MandatoryFontedTextView).visibility = 8
                    ((activity.binding!!.formBinding as ActivityBinding).additionalRow as ChipGroup).visibility = 8
                } else {
                    // The chip is looked up in the whole activity layout and must exist there. A
                    // chip with no tag gives the string "null", which matches no branch.
                    val checkedChipTag =
                        activity.findViewById<Chip>(
                            checkedIds.first()
                        )!!.tag.toString()
                    val tagHash = checkedChipTag.hashCode()
                    // Each hash comparison only short-cuts the string check; the equality test
                    // decides. The result is true for exactly "bashri" or "madi_bashri".
                    val shouldShowFields = tagHash == -1396199413 && checkedChipTag == "bashri" || tagHash == -914200079 && checkedChipTag == "madi_bashri"
                    // The two matching tags show the full section (visibility 0 is View.VISIBLE)
                    // and clear categoryRow. The "madi" tag hides it (8 is View.GONE) and sets the
                    // text field to "0", so the hidden field still holds a value. Any other tag
                    // changes nothing.
                    if (shouldShowFields) {
                        ((activity.binding!!.formBinding as ActivityBinding).firstLabel as MandatoryFontedTextView).visibility = 0
                        ((activity.binding!!.formBinding as ActivityBinding).formBinding as FontedEditText).visibility = 0
                        ((activity.binding!!.formBinding as ActivityBinding).securityRow as MandatoryFontedTextView).visibility = 0
                        ((activity.binding!!.formBinding as ActivityBinding).additionalRow as ChipGroup).visibility = 0
                        ((activity.binding!!.formBinding as ActivityBinding).secondLabel as MandatoryFontedTextView).visibility = 0
                        ((activity.binding!!.formBinding as ActivityBinding).categoryRow as ChipGroup).visibility = 0
                        ((activity.binding!!.formBinding as ActivityBinding).categoryRow as ChipGroup).clearCheck()
                    } else if (tagHash == 3343641 && checkedChipTag == "madi") {
                        ((activity.binding!!.formBinding as ActivityBinding).firstLabel as MandatoryFontedTextView).visibility = 8
                        ((activity.binding!!.formBinding as ActivityBinding).formBinding as FontedEditText).visibility = 8
                        ((activity.binding!!.formBinding as ActivityBinding).formBinding as FontedEditText).setText("0")
                        ((activity.binding!!.formBinding as ActivityBinding).secondLabel as MandatoryFontedTextView).visibility = 8
                        ((activity.binding!!.formBinding as ActivityBinding).categoryRow as ChipGroup).visibility = 8
                        ((activity.binding!!.formBinding as ActivityBinding).categoryRow as ChipGroup).clearCheck()
                        ((activity.binding!!.formBinding as ActivityBinding).securityRow as MandatoryFontedTextView).visibility = 8
                        ((activity.binding!!.formBinding as ActivityBinding).additionalRow as ChipGroup).visibility = 8
                    }
                }
            }

            else -> {
                // Yes/no chip group: "yes" shows the follow-up input, label and chips. It also
                // clears the input, so a new answer starts empty.
                if (checkedIds.isEmpty()) {
                    ((activity.binding!!.formBinding as ActivityBinding).yesNoInput as FontedEditText).visibility = 8
                    ((activity.binding!!.formBinding as ActivityBinding).yesNoLabel as MandatoryFontedTextView).visibility = 8
                } else {
                    val selectedChipTag =
                        activity.findViewById<Chip>(
                            checkedIds.first()
                        )!!.tag.toString()
                    // The "no" branch hides the same views but keeps any text already typed into
                    // yesNoInput. Tags other than "yes" and "no" leave the views as they are.
                    if (selectedChipTag == "yes") {
                        ((activity.binding!!.formBinding as ActivityBinding).yesNoInput as FontedEditText).visibility =
                            0
                        ((activity.binding!!.formBinding as ActivityBinding).yesNoLabel as MandatoryFontedTextView).visibility = 0
                        ((activity.binding!!.formBinding as ActivityBinding).yesNoInput as FontedEditText).text?.clear()
                        ((activity.binding!!.formBinding as ActivityBinding).layoutB as MandatoryFontedTextView).visibility = 0
                        ((activity.binding!!.formBinding as ActivityBinding).yesNoChips as ChipGroup).visibility = 0
                    } else if (selectedChipTag == "no") {
                        ((activity.binding!!.formBinding as ActivityBinding).yesNoInput as FontedEditText).visibility = 8
                        ((activity.binding!!.formBinding as ActivityBinding).yesNoLabel as MandatoryFontedTextView).visibility = 8
                        ((activity.binding!!.formBinding as ActivityBinding).layoutB as MandatoryFontedTextView).visibility = 8
                        ((activity.binding!!.formBinding as ActivityBinding).yesNoChips as ChipGroup).visibility = 8
                    }
                }
            }
        }
    }
}
