/*
 * Stores one screen's views in twenty untyped slots filled by one of two constructors. The
 * constructor sets kind, and kind alone decides which slot getRoot returns. The alias getters
 * below hold nothing of their own: each reads an existing slot, so callers cast the result to
 * whatever view the active layout put there. A name read under the other layout's meaning returns
 * that layout's view.
 */
package app.auth.signin

import android.view.View
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.camera.view.PreviewView
import androidx.viewbinding.ViewBinding

/**
 * Two layouts share these slots. Kind 0 is the new-ticket screen (camera, pickers, the nested form
 * bindings, summary); kind 1 is its incident (safety) form, whose views take the same slots in
 * constructor order, with its root in panel. The field names give both readings.
 */
class ActivityBinding : ViewBinding {

    /**
     * This is 0 after the first constructor and 1 after the second. getRoot branches on it, and it
     * is the only record of which layout filled the slots.
     */
    @JvmField val kind: Int
    /**
     * Kind 0 stores the RelativeLayout root here. Kind 1 stores the description input here,
     * because that layout's root goes to panel.
     */
    @JvmField val rootOrDescription: Any
    @JvmField val cameraContainerOrActionTaken: Any
    @JvmField val galleryButtonOrSafeguards: Any
    @JvmField val documentButtonOrFatalities: Any
    @JvmField val previousButtonOrCategoryPicker: Any
    @JvmField val nextButtonOrSecurity1: Any
    @JvmField val previewViewOrSecurity2: Any
    @JvmField val captureButtonOrSchoolPicker: Any
    @JvmField val toolbarOrCauseOfDeath: Any
    @JvmField val additionalFormOrLocation: Any
    @JvmField val generalFormOrAdditional: Any
    @JvmField val schoolFormOrSecurity3: Any
    @JvmField val incidentFormOrSecurity4: Any
    /** Education form binding / cause-of-death label. */
    @JvmField val educationForm: Any
    /** Security form binding / location label. */
    @JvmField val securityForm: Any
    /** Summary panel / the incident form's root. */
    @JvmField val panel: View
    /** Fields scroll view / injured label. */
    @JvmField val fieldsScroll: Any
    @JvmField val summaryContainerOrSchoolLabel: Any
    /** Summary thumbnails / severity label. */
    @JvmField val summaryThumbnails: Any
    /** Thumbnail list / fatalities count label. */
    @JvmField val thumbnails: Any

    /**
     * For the new-ticket layout, every argument lands in the slot at its own position, root
     * included.
     */
    constructor(
        root: RelativeLayout, cameraContainer: Any, galleryButton: Any, documentButton: Any,
        previousButton: Any, nextButton: Any, previewView: Any, captureButton: Any, toolbar: Any,
        additionalForm: Any, generalForm: Any, schoolForm: Any, incidentForm: Any, educationForm: Any,
        securityForm: Any, summaryPanel: View, fieldsScroll: Any, summaryContainer: Any,
        summaryThumbnails: Any, thumbnails: Any
    ) {
        kind = 0
        rootOrDescription = root
        cameraContainerOrActionTaken = cameraContainer
        galleryButtonOrSafeguards = galleryButton
        documentButtonOrFatalities = documentButton
        previousButtonOrCategoryPicker = previousButton
        nextButtonOrSecurity1 = nextButton
        previewViewOrSecurity2 = previewView
        captureButtonOrSchoolPicker = captureButton
        toolbarOrCauseOfDeath = toolbar
        additionalFormOrLocation = additionalForm
        generalFormOrAdditional = generalForm
        schoolFormOrSecurity3 = schoolForm
        incidentFormOrSecurity4 = incidentForm
        this.educationForm = educationForm
        this.securityForm = securityForm
        // For kind 0, panel is the summary panel, and getRoot never reads it.
        panel = summaryPanel
        this.fieldsScroll = fieldsScroll
        summaryContainerOrSchoolLabel = summaryContainer
        this.summaryThumbnails = summaryThumbnails
        this.thumbnails = thumbnails
    }

    /**
     * For the incident form, root fills panel, so the next fifteen arguments each move one slot
     * earlier (description into the first slot, security4 into the thirteenth), and the last four
     * keep their positions.
     */
    constructor(
        root: ScrollView, description: Any, actionTaken: Any, safeguards: Any, fatalities: Any,
        categoryPicker: Any, security1: Any, security2: Any, schoolPicker: Any, causeOfDeath: Any,
        location: Any, additional: Any, security3: Any, security4: Any, causeOfDeathLabel: Any,
        locationLabel: Any, injuredLabel: Any, schoolLabel: Any, severityLabel: Any,
        fatalitiesLabel: Any
    ) {
        kind = 1
        // This is the ScrollView root, and getRoot returns this slot for kind 1.
        panel = root
        rootOrDescription = description
        cameraContainerOrActionTaken = actionTaken
        galleryButtonOrSafeguards = safeguards
        documentButtonOrFatalities = fatalities
        previousButtonOrCategoryPicker = categoryPicker
        nextButtonOrSecurity1 = security1
        previewViewOrSecurity2 = security2
        captureButtonOrSchoolPicker = schoolPicker
        toolbarOrCauseOfDeath = causeOfDeath
        additionalFormOrLocation = location
        generalFormOrAdditional = additional
        schoolFormOrSecurity3 = security3
        incidentFormOrSecurity4 = security4
        educationForm = causeOfDeathLabel
        securityForm = locationLabel
        fieldsScroll = injuredLabel
        summaryContainerOrSchoolLabel = schoolLabel
        summaryThumbnails = severityLabel
        thumbnails = fatalitiesLabel
    }

    // Other names the ticket-form handlers read the same slots under.
    val edtRequestBody: Any get() = rootOrDescription
    /**
     * etNumberOfFatalities and yesNoInput read the same slot: the document button in kind 0, the
     * fatalities field in kind 1.
     */
    val etNumberOfFatalities: Any get() = documentButtonOrFatalities
    val yesNoInput: Any get() = documentButtonOrFatalities
    /**
     * spinCategory and titleText both return the previous button in kind 0 and the category picker
     * in kind 1.
     */
    val spinCategory: Any get() = previousButtonOrCategoryPicker
    val titleText: Any get() = previousButtonOrCategoryPicker
    val spinTimePicker: Any get() = nextButtonOrSecurity1
    val spinUSecurity2: Any get() = previewViewOrSecurity2
    /**
     * The cast throws ClassCastException unless the slot holds a PreviewView. Kind 0 puts the
     * preview view here, while kind 1 puts security2 here.
     */
    val previewView: PreviewView get() = previewViewOrSecurity2 as PreviewView
    val captureButton: Any get() = captureButtonOrSchoolPicker
    val valueText: Any get() = captureButtonOrSchoolPicker
    val tgcCauseOfDeath: Any get() = toolbarOrCauseOfDeath
    val yesNoChips: Any get() = toolbarOrCauseOfDeath
    val additionalForm: Any get() = additionalFormOrLocation
    val additionalRow: Any get() = additionalFormOrLocation
    val facilityForm: Any get() = generalFormOrAdditional
    val serviceRow: Any get() = generalFormOrAdditional
    val categoryForm: Any get() = schoolFormOrSecurity3
    val categoryRow: Any get() = schoolFormOrSecurity3
    /**
     * generalForm reads the incident-form slot, not generalFormOrAdditional. facilityForm is the
     * name that reads the general-form slot.
     */
    val generalForm: Any get() = incidentFormOrSecurity4
    val formBinding: Any get() = incidentFormOrSecurity4
    val layoutB: Any get() = educationForm
    val securityRow: Any get() = securityForm
    val firstLabel: Any get() = fieldsScroll
    val secondLabel: Any get() = summaryThumbnails
    val yesNoLabel: Any get() = thumbnails
    /**
     * This shares its slot with yesNoLabel, so both names return the same object whichever layout
     * filled it.
     */
    val recyclerView: Any get() = thumbnails

    /**
     * Kind 0 casts the first slot to View. Any other kind returns panel without a cast.
     */
    override fun getRoot(): View = if (kind == 0) rootOrDescription as View else panel
}
