/*
 * Turns clicks on the screens hosted by Ca_Ac into actions, with the number passed at construction
 * choosing what a click does. Actions 0, 1 and 3 to 10 open SE_AC with one of the host's choice
 * lists, and the result comes back through one of three host launchers. Action 2 opens a date
 * picker limited to the last 60 days. Actions 11 to 13 add an attachment by camera, image picker
 * or PDF picker while the host is under maxAttachments, and action 14 finishes the host. Action 15
 * moves the host's currentStep forward from Capture to FillFields to Summary, checking fields for
 * the serviceCategory. Any other number steps back. Both paths end in showStep, except for the
 * early return when a required attachment is missing.
 */
package app.camera

import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.ImageCapture
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.async.ActionHandler
import app.auth.signin.ActivityBinding
import app.auth.signin.FacilityFormBinding
import app.auth.signin.FieldRowBinding
import app.auth.signin.LayoutBindingB
import app.auth.signin.ToolbarBinding
import app.prefs.DialogHelper
import category.FormTypeSafety
import category.FormTypeSchoolOrBuilding
import category.FormTypeFallback
import category.FacilityCategory
import category.FormTypeAdditional
import category.FormTypeEducation
import category.FormTypeGeneral
import category.FormTypeOther
import category.FormTypeSecurity
import com.google.android.material.chip.ChipGroup
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.MaterialDatePicker
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.regex.Pattern
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.ui.cam.building.Ca_Ac
import sa.gov.dalvorix.unifiedsupport.ui.custom.AnimatedImageButton
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedEditText
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView
import sa.gov.dalvorix.unifiedsupport.ui.selector.SE_AC
import timepicker.ui.FormStep
import timepicker.ui.PositiveClickAdapter
import timepicker.ui.TimePickerHost
import validation.ValidationRule

/**
 * The action is fixed for the life of the listener, so each view that needs a different behaviour
 * gets its own instance over the same host.
 */
class FormClickListener(val host: Ca_Ac, val action: Int) : View.OnClickListener {
    /**
     * view is only dereferenced by action 15, which needs its window token, so the other actions
     * also work when called with null.
     */
    override fun onClick(view: View?) {
        // These locals are the same FormStep values as the ones matched below. The back branch and
        // the Capture case assign through them.
        val capture = FormStep.Capture
        val fillFields = FormStep.FillFields
        val activity = host
        // Numbers outside 0 to 15 fall to the final else and act as a back press. For example, an
        // action of 16 or -1 moves Summary back to FillFields.
        when (action) {
            // A null or empty schoolChoices launches nothing and gives no feedback. The same holds
            // for every list-based case below.
            0 -> activity.schoolChoices?.let { choices ->
                if (choices.isNotEmpty()) {
                    val intent = Intent(activity, SE_AC::class.java)
                    // The list is copied into an ArrayList because putParcelableArrayListExtra
                    // takes that type; the copy is what SE_AC receives under the "categories" key.
                    intent.putParcelableArrayListExtra("categories", activity.schoolChoices?.let { ArrayList(it) })
                    // Selections from schoolChoices always come back through
                    // attachmentResultLauncher, both here and in cases 7, 8 and 10.
                    activity.attachmentResultLauncher.launch(intent)
                }
            }

            // Cases 1, 3, 5, 6 and 9 are the same: cachedChoices is sent and the result comes back
            // through cameraResultLauncher.
            1 -> activity.cachedChoices?.let { choices ->
                if (choices.isNotEmpty()) {
                    val intent = Intent(activity, SE_AC::class.java)
                    intent.putParcelableArrayListExtra("categories", activity.cachedChoices?.let { ArrayList(it) })
                    activity.cameraResultLauncher.launch(intent)
                }
            }

            // Opens a date picker. The chosen date is passed through PositiveClickAdapter to an
            // ActionHandler built from the time picker host and the date callback.
            2 -> {
                val fragmentManager = activity.getSupportFragmentManager()
                val timePickerHost = TimePickerHost(activity, fragmentManager)
                // This callback and the TimePickerHost share the activity's support fragment
                // manager with the date picker shown below.
                val dateCallback = DateCallback(activity, 0)
                val calendar: Calendar = Calendar.getInstance()
                // This truncates to local midnight today. The result is captured as the end and
                // open-at point before the same object is moved back.
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                val endMillis = calendar.getTimeInMillis()
                // Going back 60 days from today's midnight gives the start
                // bound. For example, midnight on day 100 of the year yields midnight on day 40,
                // and the add rolls into the previous year when needed.
                calendar.add(Calendar.DAY_OF_YEAR, -60)
                val startMillis = calendar.getTimeInMillis()
                // Start and end bound the months that can be shown.
                // DateValidatorPointBackward.now() disables days after the current moment, so the
                // selectable days run from 60 days ago through today.
                val rangeConstraints = CalendarConstraints.Builder()
                    .setStart(startMillis)
                    .setEnd(endMillis)
                    .setOpenAt(endMillis)
                    .setValidator(DateValidatorPointBackward.now())
                    .build()
                // The title text is looked up from resources each time, so it follows the current
                // locale.
                val datePickerDialog = MaterialDatePicker.Builder.datePicker().setTitleText(activity.getString(R.string.nt_select_date)).setCalendarConstraints(rangeConstraints).build()
                // The "DATE_PICKER" tag names this dialog in the fragment manager.
                datePickerDialog.show(fragmentManager, "DATE_PICKER")
                // The listener is attached after show. The positive button is only pressed later
                // by the user, so the listener is in place before any selection arrives.
                val actionHandler = ActionHandler(timePickerHost, dateCallback, 1)
                datePickerDialog.addOnPositiveButtonClickListener(PositiveClickAdapter(actionHandler))
            }

            // Same as case 1: cachedChoices goes to SE_AC and the result returns through
            // cameraResultLauncher.
            3 -> activity.cachedChoices?.let { choices ->
                if (choices.isNotEmpty()) {
                    val intent = Intent(activity, SE_AC::class.java)
                    intent.putParcelableArrayListExtra("categories", activity.cachedChoices?.let { ArrayList(it) })

                    activity.cameraResultLauncher.launch(intent)
                }
            }

            // Only this case uses regionItems, and only this case uses documentResultLauncher.
            // That is separate from the PDF documentLauncher in case 13.
            4 -> activity.regionItems?.let { choices ->
                if (choices.isNotEmpty()) {
                    val intent = Intent(activity, SE_AC::class.java)
                    intent.putParcelableArrayListExtra("categories", activity.regionItems?.let { ArrayList(it) })

                    activity.documentResultLauncher.launch(intent)
                }
            }

            // Same flow as case 1, with cachedChoices and cameraResultLauncher.
            5 -> activity.cachedChoices?.let { choices ->
                if (choices.isNotEmpty()) {
                    val intent = Intent(activity, SE_AC::class.java)
                    intent.putParcelableArrayListExtra("categories", activity.cachedChoices?.let { ArrayList(it) })
                    activity.cameraResultLauncher.launch(intent)
                }
            }

            // Same flow as case 1, with cachedChoices and cameraResultLauncher.
            6 -> activity.cachedChoices?.let { choices ->
                if (choices.isNotEmpty()) {
                    val intent = Intent(activity, SE_AC::class.java)
                    intent.putParcelableArrayListExtra("categories", activity.cachedChoices?.let { ArrayList(it) })
                    activity.cameraResultLauncher.launch(intent)
                }
            }

            // Same flow as case 0, with schoolChoices and attachmentResultLauncher.
            7 -> activity.schoolChoices?.let { choices ->
                if (choices.isNotEmpty()) {
                    val intent = Intent(activity, SE_AC::class.java)
                    intent.putParcelableArrayListExtra("categories", activity.schoolChoices?.let { ArrayList(it) })
                    activity.attachmentResultLauncher.launch(intent)
                }
            }

            // The list is still required to be non-null and non-empty, but it is not put into the
            // intent.
            8 -> activity.schoolChoices?.let { choices ->
                if (choices.isNotEmpty()) {
                    Intent(activity, SE_AC::class.java).let { intent ->
                        intent.putExtra("TAG_CATEGORIES_Shared_data", true)
                        activity.attachmentResultLauncher.launch(intent)
                    }
                }
            }

            // Same flow as case 1, with cachedChoices and cameraResultLauncher.
            9 -> activity.cachedChoices?.let { choices ->
                if (choices.isNotEmpty()) {
                    val intent = Intent(activity, SE_AC::class.java)
                    intent.putParcelableArrayListExtra("categories", activity.cachedChoices?.let { ArrayList(it) })
                    activity.cameraResultLauncher.launch(intent)
                }
            }

            // Same flow as case 0, with schoolChoices and attachmentResultLauncher.
            10 -> activity.schoolChoices?.let { choices ->
                if (choices.isNotEmpty()) {
                    val intent = Intent(activity, SE_AC::class.java)
                    intent.putParcelableArrayListExtra("categories", activity.schoolChoices?.let { ArrayList(it) })
                    activity.attachmentResultLauncher.launch(intent)
                }
            }

            // The limit is strict. With maxAttachments of 5, four attachments allow a capture and
            // a fifth shows the toast instead. Cases 12 and 13 use the same test.
            11 -> if (activity.attachments.size < activity.maxAttachments) {
                (activity.binding!!.captureButton as AnimatedImageButton).setEnabled(false)
                // Photos go under the app's external pictures directory, in a subfolder named by
                // screenTitle. mkdirs creates both levels if they are missing.
                val outputDirectory = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), activity.screenTitle)
                if (!outputDirectory.exists()) {
                    outputDirectory.mkdirs()
                }
                // The name comes from the current time in milliseconds. For example, 1700000000000
                // gives IMG_1700000000000.jpg, so captures in different milliseconds get different
                // names.
                val photoFile = File(outputDirectory, "IMG_" + System.currentTimeMillis() + ".jpg")
                // The authority must match a FileProvider declared for this package with the
                // ".fileprovider" suffix, and the file must lie under a path that provider
                // exposes, or getUriForFile throws.
                val photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile)
                val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
                // ImageCapture writes straight to photoFile, and the callback runs on the main
                // thread with the content URI for that file. When imageCapture is null, nothing is
                // taken.
                activity.imageCapture?.takePicture(outputOptions, ContextCompat.getMainExecutor(activity), CameraCaptureCallback(activity, photoUri))
            } else {
                // The toast shown at the attachment limit uses the same string in cases 11, 12 and
                // 13.
                Toast.makeText(activity, activity.getString(2132017388), Toast.LENGTH_SHORT).show()
            }

            12 -> if (activity.attachments.size < activity.maxAttachments) {
                // The system photo picker is limited to images. The picked URI comes back through
                // pickMediaLauncher.
                activity.pickMediaLauncher.launch(PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly).build())
            } else {
                Toast.makeText(activity, activity.getString(2132017388), Toast.LENGTH_SHORT).show()
            }

            13 -> if (activity.attachments.size < activity.maxAttachments) {
                // GET_CONTENT lets the user choose an existing file. The result comes back through
                // documentLauncher under the same attachment limit as the camera and the image
                // picker.
                val pdfIntent = Intent("android.intent.action.GET_CONTENT")
                pdfIntent.setType("application/pdf") // Filter for PDF files only
                // The OPENABLE category limits results to URIs that can be opened as a stream, so
                // the returned PDF can be read.
                pdfIntent.addCategory("android.intent.category.OPENABLE")
                activity.documentLauncher.launch(pdfIntent)
            } else {
                Toast.makeText(activity, activity.getString(2132017388), Toast.LENGTH_SHORT).show()
            }

            // Closes the host screen without changing currentStep.
            14 -> activity.finish()
            // This is the forward action. Its outcome depends on the step the host is on when the
            // click happens.
            15 -> {
                // This needs a real view. A null view here throws before the keyboard is hidden.
                val clickedView = view!!
                // The keyboard is closed first, so a toast or the next step is not covered by it.
                val inputMethodManager = activity.getSystemService("input_method") as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(clickedView.windowToken, 0)
                // Steps not listed here leave currentStep as it is, but showStep below still
                // redraws it.
                when (activity.currentStep) {
                    FormStep.Capture -> {
                        val capturedService = activity.selectedService!!
                        // An attachment is needed only when the selected service asks for one. For
                        // example, a service with attachment set and zero attachments stops here
                        // with a toast.
                        if (capturedService.attachment && activity.attachments.size == 0) {
                            Toast.makeText(
                                activity,
                                activity.getString(2132017212),
                                Toast.LENGTH_SHORT
                            ).show()
                            // This returns from onClick itself, so showStep is skipped and the
                            // screen stays as it is.
                            return
                        }
                        // The Capture step has no fields, so the attachment test is its only gate.
                        activity.currentStep = fillFields
                    }

                    // Fields are checked in order, and the first failure stops the run with its
                    // own message. Data is collected and the step moves on only if every check
                    // passes.
                    FormStep.FillFields -> {
                        // This ActionHandler is a different class from app.async.ActionHandler. A
                        // new one is made on each click, and its secondary text is set before each
                        // validate call.
                        val actionHandler = app.auth.signin.ActionHandler(activity)
                        val serviceCategory = activity.serviceCategory
                        // The labelled run block returns a boolean. Each failed check exits it
                        // with false, and falling through reaches the attachment test at its end.
                        val fieldsValid = run validation@{
                            // Categories that match none of these branches skip the field checks
                            // and go straight to the attachment test.
                            if (serviceCategory == FormTypeAdditional) {
                                actionHandler.secondary = activity.getString(2132017498)
                                val edtRequestBody = (activity.binding!!.additionalForm as FieldRowBinding).input
                                if (!actionHandler.validate(edtRequestBody, ValidationRule.NOT_EMPTY, 2132017498)) {
                                    return@validation false
                                }
                                actionHandler.secondary = activity.getString(2132017498)
                                val region = (activity.binding!!.additionalForm as FieldRowBinding).hint
                                if (!actionHandler.validate(region, ValidationRule.NOT_EMPTY, 2132017498)) {
                                    return@validation false
                                }
                                actionHandler.secondary = activity.getString(2132017498)
                                val category = (activity.binding!!.additionalForm as FieldRowBinding).label
                                if (!actionHandler.validate(category, ValidationRule.NOT_EMPTY, 2132017498)) {
                                    return@validation false
                                }
                            } else if (serviceCategory == FormTypeSecurity) {
                                // The security form is read through ToolbarBinding. Its header is
                                // checked as an edit text and its body as a text view, both for
                                // non-empty.
                                actionHandler.secondary = activity.getString(2132017498)
                                val edtRequestBody = (activity.binding!!.securityForm as ToolbarBinding).header as FontedEditText
                                if (!actionHandler.validate(edtRequestBody, ValidationRule.NOT_EMPTY, 2132017498)) {
                                    return@validation false
                                }
                                actionHandler.secondary = activity.getString(2132017498)
                                val region = (activity.binding!!.securityForm as ToolbarBinding).body as FontedTextView
                                if (!actionHandler.validate(region, ValidationRule.NOT_EMPTY, 2132017498)) {
                                    return@validation false
                                }
                            } else if (serviceCategory == FormTypeSafety) {
                                // The safety form is bound through ActivityBinding too, so its slots hold other views here
                                actionHandler.secondary = activity.getString(2132017498)
                                // The description has its own message resource, unlike the other
                                // checks in this branch, which share one.
                                val description = (activity.binding!!.generalForm as ActivityBinding).edtRequestBody as FontedEditText
                                if (!actionHandler.validate(description, ValidationRule.NOT_EMPTY, 2132017580)) {
                                    return@validation false
                                }
                                actionHandler.secondary = activity.getString(2132017498)
                                if (!actionHandler.validate(
                                        (activity.binding!!.generalForm as ActivityBinding).captureButton as FontedTextView,
                                        ValidationRule.NOT_EMPTY,
                                        2132017498
                                    )
                                ) {
                                    return@validation false
                                }
                                actionHandler.secondary = activity.getString(2132017498)
                                if (!actionHandler.validate(
                                        (activity.binding!!.generalForm as ActivityBinding).spinCategory as FontedTextView,
                                        ValidationRule.NOT_EMPTY,
                                        2132017498
                                    )
                                ) {
                                    return@validation false
                                }
                                // This chip group is required whether or not it is visible.
                                // getSelectedChoice returning null means nothing is selected, and
                                // the group is shaken with a toast.
                                val additionalChoices = (activity.binding!!.generalForm as ActivityBinding).facilityForm as ChipGroup
                                if (activity.getSelectedChoice(additionalChoices) == null) {
                                    app.auth.signin.ActionHandler.shakeWithToast(
                                        (activity.binding!!.generalForm as ActivityBinding).facilityForm as ChipGroup,
                                        activity,
                                        activity.getString(2132017498)
                                    )
                                    return@validation false
                                }
                                // A visibility of 0 is View.VISIBLE, so hidden or gone inputs are
                                // skipped. The three checks that follow work the same way, and
                                // each can only fail while its view is shown.
                                if (((activity.binding!!.generalForm as ActivityBinding).generalForm as FontedEditText).getVisibility() == 0) {
                                    if (((activity.binding!!.generalForm as ActivityBinding).generalForm as FontedEditText).getText().toString().trim() == "") {
                                        app.auth.signin.ActionHandler.shakeWithToast(
                                            (activity.binding!!.generalForm as ActivityBinding).generalForm as FontedEditText,
                                            activity,
                                            activity.getString(2132017498)
                                        )
                                        return@validation false
                                    }
                                }
                                if (((activity.binding!!.generalForm as ActivityBinding).categoryForm as ChipGroup).getVisibility() == 0) {
                                    if (activity.getSelectedChoice((activity.binding!!.generalForm as ActivityBinding).categoryForm as ChipGroup) == null) {
                                        app.auth.signin.ActionHandler.shakeWithToast(
                                            (activity.binding!!.generalForm as ActivityBinding).categoryForm as ChipGroup,
                                            activity,
                                            activity.getString(2132017498)
                                        )
                                        return@validation false
                                    }
                                }
                                if (((activity.binding!!.generalForm as ActivityBinding).tgcCauseOfDeath as ChipGroup).getVisibility() == 0) {
                                    if (activity.getSelectedChoice((activity.binding!!.generalForm as ActivityBinding).tgcCauseOfDeath as ChipGroup) == null) {
                                        app.auth.signin.ActionHandler.shakeWithToast(
                                            (activity.binding!!.generalForm as ActivityBinding).tgcCauseOfDeath as ChipGroup,
                                            activity,
                                            activity.getString(2132017498)
                                        )
                                        return@validation false
                                    }
                                }
                                if (((activity.binding!!.generalForm as ActivityBinding).additionalForm as ChipGroup).getVisibility() == 0) {
                                    if (activity.getSelectedChoice(
                                            (activity.binding!!.generalForm as ActivityBinding).additionalForm as ChipGroup
                                        ) == null) {
                                        app.auth.signin.ActionHandler.shakeWithToast(
                                            (activity.binding!!.generalForm as ActivityBinding).additionalForm as ChipGroup,
                                            activity,
                                            activity.getString(2132017498)
                                        )
                                        return@validation false
                                    }
                                }
                                // Like the chip group above, spinUSecurity2 must have a selection
                                // regardless of visibility.
                                if (activity.getSelectedChoice(
                                        (activity.binding!!.generalForm as ActivityBinding).spinUSecurity2 as ChipGroup
                                    ) == null) {
                                    app.auth.signin.ActionHandler.shakeWithToast(
                                        (activity.binding!!.generalForm as ActivityBinding).spinUSecurity2 as ChipGroup,
                                        activity,
                                        activity.getString(2132017498)
                                    )
                                    return@validation false
                                }
                                actionHandler.secondary = activity.getString(2132017498)
                                // The number of fatalities is checked only while it is visible.
                                // First it must not be empty, then a second check below makes sure
                                // it is a positive number.
                                if (((activity.binding!!.generalForm as ActivityBinding).etNumberOfFatalities as FontedEditText).getVisibility() == 0) {
                                    if (!actionHandler.validate(
                                            (activity.binding!!.generalForm as ActivityBinding).etNumberOfFatalities as FontedEditText,
                                            ValidationRule.NOT_EMPTY,
                                            2132017498
                                        )
                                    ) {
                                        return@validation false
                                    }
                                }
                                if (((activity.binding!!.generalForm as ActivityBinding).etNumberOfFatalities as FontedEditText).getVisibility() == 0) {
                                    // The secondary text is switched to the number-specific
                                    // message before the positivity test. That test reports
                                    // through shakeWithToast with the same message.
                                    actionHandler.secondary = activity.getString(2132017619)
                                    // The || stops before parsing for empty text and for exactly
                                    // "0". The trimmed text is then parsed; what is not a plain
                                    // Int, such as "1.5" or "9999999999", counts as 0 and fails
                                    // like "-2" does. "3 " parses to 3 and "007" to 7, and pass.
                                    if (((activity.binding!!.generalForm as ActivityBinding).etNumberOfFatalities as FontedEditText).getText().toString().trim() == "" ||
                                        ((activity.binding!!.generalForm as ActivityBinding).etNumberOfFatalities as FontedEditText).getText().toString() == "0" ||
                                        (((activity.binding!!.generalForm as ActivityBinding).etNumberOfFatalities as FontedEditText).getText().toString().trim().toIntOrNull() ?: 0) <= 0
                                    ) {
                                        app.auth.signin.ActionHandler.shakeWithToast(
                                            (activity.binding!!.generalForm as ActivityBinding).etNumberOfFatalities as FontedEditText,
                                            activity,
                                            activity.getString(2132017619)
                                        )
                                        return@validation false
                                    }
                                }
                                // The time field is the last field checked in this branch and is
                                // required unconditionally.
                                actionHandler.secondary = activity.getString(2132017498)
                                if (!actionHandler.validate(
                                        (activity.binding!!.generalForm as ActivityBinding).spinTimePicker as FontedTextView,
                                        ValidationRule.NOT_EMPTY,
                                        2132017498
                                    )
                                ) {
                                    return@validation false
                                }
                            } else if (serviceCategory == FacilityCategory || serviceCategory == FormTypeFallback || serviceCategory == FormTypeOther || serviceCategory == FormTypeGeneral) {
                                // FacilityCategory, FormTypeFallback, FormTypeOther and
                                // FormTypeGeneral share one layout and the same two checks: a
                                // request body and a category, both non-empty.
                                actionHandler.secondary = activity.getString(2132017498)
                                val edtRequestBody = (activity.binding!!.facilityForm as FacilityFormBinding).edtRequestBody as FontedEditText
                                if (!actionHandler.validate(edtRequestBody, ValidationRule.NOT_EMPTY, 2132017498)) {
                                    return@validation false
                                }
                                actionHandler.secondary = activity.getString(2132017498)
                                val category = (activity.binding!!.facilityForm as FacilityFormBinding).spinCategory as FontedTextView
                                if (!actionHandler.validate(category, ValidationRule.NOT_EMPTY, 2132017498)) {
                                    return@validation false
                                }
                            } else if (serviceCategory == FormTypeEducation) {
                                // The education form runs the longest chain. The body, category,
                                // region, stage, two ID numbers, student and school names, invoice
                                // number and mobile number are checked in that order.
                                actionHandler.secondary = activity.getString(2132017498)
                                if (!actionHandler.validate(
                                        (activity.binding!!.educationForm as LayoutBindingB).edtRequestBody,
                                        ValidationRule.NOT_EMPTY,
                                        2132017498
                                    )
                                ) {
                                    return@validation false
                                }
                                actionHandler.secondary = activity.getString(2132017498)
                                if (!actionHandler.validate(
                                        (activity.binding!!.educationForm as LayoutBindingB).spinCategory,
                                        ValidationRule.NOT_EMPTY,
                                        2132017498
                                    )
                                ) {
                                    return@validation false
                                }
                                actionHandler.secondary = activity.getString(2132017498)
                                val region = (activity.binding!!.educationForm as LayoutBindingB).spinnerRegion
                                if (!actionHandler.validate(region, ValidationRule.NOT_EMPTY, 2132017498)) {
                                    return@validation false
                                }
                                val educationalStage = (activity.binding!!.educationForm as LayoutBindingB).tgcEducationalStage
                                if (activity.getSelectedChoice(educationalStage) == null) {
                                    app.auth.signin.ActionHandler.shakeWithToast(
                                        (activity.binding!!.educationForm as LayoutBindingB).tgcEducationalStage,
                                        activity,
                                        activity.getString(2132017498)
                                    )
                                    return@validation false
                                }
                                actionHandler.secondary = activity.getString(2132017498)
                                val parentIdNumber = (activity.binding!!.educationForm as LayoutBindingB).etParentIdNumber
                                if (!actionHandler.validate(parentIdNumber, ValidationRule.NOT_EMPTY, 2132017498)) {
                                    return@validation false
                                }
                                // The ID number is checked in two passes. An empty field fails the
                                // first pass with the general message, so this NATIONAL_ID_10
                                // check and its own message apply only to non-empty text.
                                actionHandler.secondary = activity.getString(2132017618)
                                val parentIdNumber2 = (activity.binding!!.educationForm as LayoutBindingB).etParentIdNumber
                                if (!actionHandler.validate(parentIdNumber2, ValidationRule.NATIONAL_ID_10, 2132017618)) {
                                    return@validation false
                                }
                                actionHandler.secondary = activity.getString(2132017498)
                                val studentIdNumber = (activity.binding!!.educationForm as LayoutBindingB).etStudentIdNumber
                                if (!actionHandler.validate(studentIdNumber, ValidationRule.NOT_EMPTY, 2132017498)) {
                                    return@validation false
                                }
                                actionHandler.secondary = activity.getString(2132017618)
                                // The student ID number goes through the same two passes as the
                                // parent ID above.
                                val studentIdNumber2 = (activity.binding!!.educationForm as LayoutBindingB).etStudentIdNumber
                                if (!actionHandler.validate(studentIdNumber2, ValidationRule.NATIONAL_ID_10, 2132017618)) {
                                    return@validation false
                                }
                                actionHandler.secondary = activity.getString(2132017498)
                                val studentName = (activity.binding!!.educationForm as LayoutBindingB).etStudentName
                                if (!actionHandler.validate(studentName, ValidationRule.NOT_EMPTY, 2132017498)) {
                                    return@validation false
                                }
                                actionHandler.secondary = activity.getString(2132017498)
                                val schoolName = (activity.binding!!.educationForm as LayoutBindingB).etSchoolName
                                if (!actionHandler.validate(schoolName, ValidationRule.NOT_EMPTY, 2132017498)) {
                                    return@validation false
                                }
                                actionHandler.secondary = activity.getString(2132017498)
                                val invoiceNumber = (activity.binding!!.educationForm as LayoutBindingB).etInvoiceNumber
                                if (!actionHandler.validate(invoiceNumber, ValidationRule.NOT_EMPTY, 2132017498)) {
                                    return@validation false
                                }
                                // This compares the raw text to exactly "0". It runs only after
                                // the non-empty check has passed, and it reuses the message used
                                // by the fatalities count.
                                if ((activity.binding!!.educationForm as LayoutBindingB).etInvoiceNumber.getText().toString() == "0") {
                                    app.auth.signin.ActionHandler.shakeWithToast(
                                        (activity.binding!!.educationForm as LayoutBindingB).etInvoiceNumber,
                                        activity,
                                        activity.getString(2132017619)
                                    )
                                    return@validation false
                                }
                                actionHandler.secondary = activity.getString(2132017498)
                                val mobileNumber = (activity.binding!!.educationForm as LayoutBindingB).etMobileNumber
                                if (!actionHandler.validate(mobileNumber, ValidationRule.NOT_EMPTY, 2132017498)) {
                                    return@validation false
                                }
                                // The format message is set before the pattern test. The failure
                                // below reports through shakeWithToast with the same message.
                                actionHandler.secondary = activity.getString(2132017586)
                                val mobileText =
                                    (activity.binding!!.educationForm as LayoutBindingB).etMobileNumber.getText()
                                        .toString()
                                // A 5 followed by eight digits, with an optional leading 0. For
                                // example, "0512345678" and "512345678" match, while "0612345678"
                                // does not.
                                val localMobilePattern = Pattern.compile("^0?5\\d{8}$")
                                // The 966 country code, written as "00966" or "966", followed by
                                // the same 5-and-eight-digit number. For example, "966512345678"
                                // matches.
                                val internationalMobilePattern = Pattern.compile("^(?:00966|966)5\\d{8}$")
                                // Local numbers may start with 05, international ones with 00966, 966 or +966
                                val isInvalid =
                                    if (mobileText.startsWith("+", false)) {
                                        // With a leading "+", the local pattern cannot match. Only
                                        // the international form is left, tested with the "+"
                                        // removed, so "+966512345678" is tested as "966512345678"
                                        // and passes.
                                        !localMobilePattern.matcher(mobileText).matches() &&
                                            !internationalMobilePattern.matcher(mobileText.removePrefix("+")).matches()
                                    } else {
                                        !localMobilePattern.matcher(mobileText).matches() && !internationalMobilePattern.matcher(mobileText).matches()
                                    }

                                // The number is invalid only when neither pattern matches. For
                                // example, "0512345678" passes through the local pattern, while
                                // "96651234567", one digit short, fails both.
                                if (isInvalid) {
                                    app.auth.signin.ActionHandler.shakeWithToast(
                                        (activity.binding!!.educationForm as LayoutBindingB).etMobileNumber,
                                        activity,
                                        activity.getString(2132017586)
                                    )
                                    return@validation false
                                }
                            } else if (serviceCategory == FormTypeSchoolOrBuilding) {
                                // This form is read through FieldRowBinding. Its input, hint and
                                // label views must all be non-empty, the same three fields the
                                // FormTypeAdditional branch checks.
                                actionHandler.secondary = activity.getString(2132017498)
                                val edtRequestBody = (activity.binding!!.categoryForm as FieldRowBinding).input
                                if (!actionHandler.validate(edtRequestBody, ValidationRule.NOT_EMPTY, 2132017498)) {
                                    return@validation false
                                }
                                actionHandler.secondary = activity.getString(2132017498)
                                if (!actionHandler.validate(
                                        (activity.binding!!.categoryForm as FieldRowBinding).hint,
                                        ValidationRule.NOT_EMPTY,
                                        2132017498
                                    )
                                ) {
                                    return@validation false
                                }
                                actionHandler.secondary = activity.getString(2132017498)
                                if (!actionHandler.validate(
                                        (activity.binding!!.categoryForm as FieldRowBinding).label,
                                        ValidationRule.NOT_EMPTY,
                                        2132017498
                                    )
                                ) {
                                    return@validation false
                                }
                            }

                            // The attachment test is repeated here, so a form reached with a
                            // required attachment and none present still cannot pass.
                            val checkedService = activity.selectedService!!
                            // The form passes if the service needs no attachment, or if at least
                            // one is present. For example, attachment set with one file passes,
                            // and attachment set with zero files falls through to the toast.
                            if (!checkedService.attachment || activity.attachments.size != 0) {
                                return@validation true
                            }
                            Toast.makeText(
                                activity,
                                activity.getString(2132017212),
                                Toast.LENGTH_SHORT
                            ).show()
                            // Falling through to false keeps the step at FillFields. showStep then
                            // redraws the same step.
                            false
                        }
                        if (fieldsValid) {
                            // Form data is collected only after every check has passed and before
                            // the step becomes Summary, so the summary is built from values that
                            // were checked.
                            activity.collectFormData()
                            activity.currentStep = FormStep.Summary
                        }
                    }
                    // Summary is the last step. The step is reassigned unchanged, and what follows
                    // the dialog is left to IncidentFormSupplier (submit) and NoOpAction.
                    FormStep.Summary -> {
                        activity.currentStep = FormStep.Summary
                        // The dialog's confirm action runs IncidentFormSupplier with this activity
                        // and 1. The other action is NoOpAction, which leaves the screen on the
                        // summary.
                        DialogHelper.showDialog(
                            activity,
                            activity.getString(2132017272),
                            activity.getString(2132017208),
                            { IncidentFormSupplier(activity, 1).invoke() },
                            NoOpAction
                        )
                    }
                    else -> {}
                }
                // This runs after every forward outcome except the early return in the Capture
                // step. The current step is redrawn even when validation left it unchanged.
                activity.showStep(activity.currentStep)
            }
            else -> {
                // This is the back action. Capture is the first step and stays where it is,
                // FillFields returns to Capture, and Summary returns to FillFields. No data is
                // cleared or checked on the way back.
                when (activity.currentStep) {
                    FormStep.Capture -> activity.currentStep = capture
                    FormStep.FillFields -> activity.currentStep = capture
                    FormStep.Summary -> activity.currentStep = fillFields
                    else -> {}
                }
                // The step is redrawn even when it did not change, as when back is pressed on
                // Capture.
                activity.showStep(activity.currentStep)
            }
        }

    }
}
