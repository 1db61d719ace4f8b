package sa.gov.dalvorix.unifiedsupport.ui.cam.building

import app.auth.signin.ActivityBinding
import app.auth.signin.LayoutBindingB as EducationFormBinding
import app.auth.signin.FacilityFormBinding as GeneralFormBinding
import app.auth.signin.FieldRowBinding as SchoolFormBinding
import app.auth.signin.ToolbarBinding as SecurityFormBinding
import app.auth.signin.SignInBinding as ToolbarBinding
import app.api.ServiceFactory
import app.async.ApiClient
import app.camera.ServiceFieldsCallback
import app.async.TaskRunnable
import app.ticket.TicketFormData
import attachments.TicketAttachment as Attachment
import attachments.ImageAttachment
import attachments.PdfAttachment
import timepicker.ui.FormStep
import attachments.AttachmentAdapter
import category.FormTypeFallback
import category.FacilityCategory
import category.FormTypeAdditional
import category.FormTypeEducation
import category.FormTypeGeneral
import category.FormTypeSafety as FormTypeIncident
import category.FormTypeOther
import category.FormTypeSchoolOrBuilding as FormTypeSchool
import category.FormTypeSecurity
import app.camera.IncidentFormSupplier as ActivityInitializer
import app.camera.BuildingResultHandler as BuildingCallback
import app.camera.BuildingFormResultHandler as BuildingResultHandler
import app.camera.DeferredCallback
import app.camera.FormClickListener
import app.camera.ObserverDelegate
import category.CategoryItem
import config.ConfigKeys
import app.session.KotlinSupport
import app.prefs.PrefsStore
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.util.Base64
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import java.io.FileNotFoundException
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.model.avilableservices.Building
import sa.gov.dalvorix.unifiedsupport.model.avilableservices.Field
import sa.gov.dalvorix.unifiedsupport.model.avilableservices.SchoolEntity
import sa.gov.dalvorix.unifiedsupport.model.avilableservices.ServicesItem
import sa.gov.dalvorix.unifiedsupport.model.avilableservices.SupportedSchools
import sa.gov.dalvorix.unifiedsupport.ui.custom.AnimatedImageButton
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedButton
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedEditText
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView
import sa.gov.dalvorix.unifiedsupport.ui.custom.MandatoryFontedTextView
import app.guard.SecureActivity
import app.guard.SingleLiveEvent

/**
 * All state is kept in public fields, and every handler object built with `this` and an integer
 * kind (FormClickListener, BuildingResultHandler, BuildingCallback, TaskRunnable,
 * DeferredCallback) receives this instance.
 */
class Ca_Ac : SecureActivity() {

    /**
     * Holds the root screen. ActivityBinding is also built for the incident panel, which is why
     * its properties have paired names such as captureButtonOrSchoolPicker: on this object each
     * one is read as the root-screen view, on the incident object as the field after "Or". Nulled
     * in onDestroy, so any binding!! after that throws.
     */
    var binding: ActivityBinding? = null
    /**
     * Obtained in onCreate; its repository carries the servicesEvent and profileResult events that
     * onCreate observes and showStep(FillFields) may create.
     */
    var viewModel: ApiClient? = null

    /**
     * Passed to requestPermissions in onCreate and matched in onRequestPermissionsResult; results
     * with any other code are ignored there.
     */
    val permissionRequestCode = 10
    /**
     * The only permission needed is the camera; onCreate and onRequestPermissionsResult both loop
     * over this array, so adding an entry makes both checks require it.
     */
    val requiredPermissions = arrayOf(Manifest.permission.CAMERA)
    /**
     * addAttachment checks size >= 3 before adding, so with 3 items a fourth is refused with a
     * toast and the list stays at 3.
     */
    val maxAttachments = 3
    /**
     * Starts at Capture; onCreate moves it to FillFields for services without attachments, and
     * onBackPressed steps Summary to FillFields to Capture, with Capture leaving the screen.
     */
    var currentStep: FormStep = FormStep.Capture
    var screenTitle = ""
    /**
     * Replaced in onCreate by KotlinSupport.fromCode; it then selects the visible panel, the
     * listeners, the choice lists, the collectFormData branch and the summary rows.
     */
    var serviceCategory: KotlinSupport = FormTypeFallback
    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes, compared only for PDFs against the size the content
     * provider reports; a provider reporting no size yields 0 and passes.
     */
    val maxPdfSizeBytes = 3 * 1024 * 1024
    /**
     * The same instance is passed to TicketFormData and to both AttachmentAdapters, and
     * collectFormData assigns it to formData again.
     */
    val attachments = ArrayList<Attachment>()
    /**
     * Filled by collectFormData and, for school users on the school form, by onCreate (schoolId,
     * selectedSchoolName); showStep(Summary) reads it.
     */
    val formData = TicketFormData(attachments)

    /**
     * Created as field initializers, that is during construction and before the activity is
     * started, which registerForActivityResult requires. The BuildingResultHandler kind (6, 0, 1)
     * selects what is done with each result.
     */
    val cameraResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), BuildingResultHandler(this, 6)::onActivityResult)
    val attachmentResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), BuildingResultHandler(this, 0)::onActivityResult)
    val documentResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), BuildingResultHandler(this, 1)::onActivityResult)

    init {
        // The lazy value is created here but never read by this class.
        lazy(ActivityInitializer(this, 0))
    }

    var imageCapture: ImageCapture? = null
    /**
     * Set once in onCreate from the intent or ConfigKeys; every later selectedService!! throws if
     * that source held none.
     */
    var selectedService: ServicesItem? = null

    /**
     * Built only for the education form: each school region carries the educational regions whose
     * parentId equals its id.
     */
    var regionItems: List<CategoryItem>? = null
    /**
     * While this is null, every entry into FillFields shows the loading dialog and requests the
     * nested levels again.
     */
    var cachedChoices: List<CategoryItem>? = null
    /**
     * Picker entries whose content depends on category and the SchoolUser flag: security gets
     * "name - number" per school, school users get plain school names, everyone else gets "code -
     * name" per building.
     */
    var schoolChoices: List<CategoryItem>? = null

    /**
     * Both adapters are lateinit and assigned in onCreate before any listener is attached, so
     * calls that touch them only work after onCreate has run.
     */
    lateinit var thumbnailAdapter: AttachmentAdapter
    lateinit var summaryThumbnailAdapter: AttachmentAdapter

    /**
     * Assigned in onCreate; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pickMediaLauncher: ActivityResultLauncher<PickVisualMediaRequest>
    lateinit var documentLauncher: ActivityResultLauncher<Intent>

    /** Finds a required child view, failing the same way a generated view binding does. */
    private fun <T : View> requireView(parent: View, id: Int): T =
        ViewBindings.findChildViewById<T>(parent, id)
            ?: throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

    /**
     * Order matters: views are bound and set as content first, because showStep and the branches
     * below dereference binding. The service is read before anything uses selectedService!!. The
     * choice lists are built after the first showStep, and the repository observers are registered
     * last, so a fetch started by showStep can finish before anyone observes it; the comment at
     * the fetch covers that.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent and attachToRoot false; the root is attached later by
        // setContentView.
        val root = layoutInflater.inflate(2131558430, null, false)
        // Every requireView throws NullPointerException naming the missing resource, so a layout
        // change that drops any of these views fails here, in onCreate.
        val cameraContainer = requireView<FrameLayout>(root, 2131361796)
        val galleryButton = requireView<ImageButton>(root, 2131361908)
        val documentButton = requireView<ImageButton>(root, 2131361909)
        val previousButton = requireView<FontedButton>(root, 2131361914)
        val nextButton = requireView<FontedButton>(root, 2131361921)
        val previewView = requireView<PreviewView>(root, 2131361930)
        val captureButton = requireView<AnimatedImageButton>(root, 2131361933)
        // ToolbarBinding here is the import alias of SignInBinding; the class actually named
        // ToolbarBinding is imported as SecurityFormBinding and holds the security panel.
        val toolbar = ToolbarBinding.bind(requireView<View>(root, 2131362081))

        val additionalView = requireView<View>(root, 2131362123)
        val additionalDescription = requireView<FontedEditText>(additionalView, 2131362015)
        val additionalCategoryPicker = requireView<FontedTextView>(additionalView, 2131362370)
        val additionalSchoolPicker = requireView<FontedTextView>(additionalView, 2131362373)
        val additionalSchoolLabel = requireView<MandatoryFontedTextView>(additionalView, 2131362493)
        // Looked up only so that a missing view fails here; the result is discarded. The same
        // holds for the other calls whose result is not kept, in every panel below.
        requireView<MandatoryFontedTextView>(additionalView, 2131362511)
        // SchoolFormBinding (FieldRowBinding) backs both the additional panel (trailing 0) and the
        // school panel (trailing 1); later code reaches their views through input, label, hint and
        // requiredLabel.
        val additionalForm = SchoolFormBinding(
            additionalView as LinearLayout, additionalDescription, additionalCategoryPicker,
            additionalSchoolPicker, additionalSchoolLabel, 0
        )

        val generalView = requireView<View>(root, 2131362124)
        val generalDescription = requireView<FontedEditText>(generalView, 2131362015)
        val generalCategoryPicker = requireView<FontedTextView>(generalView, 2131362370)
        requireView<MandatoryFontedTextView>(generalView, 2131362511)
        // GeneralFormBinding takes its arguments in a different order from the other panel
        // bindings: root, an integer, then description and category picker.
        val generalForm = GeneralFormBinding(generalView as LinearLayout, 2, generalDescription, generalCategoryPicker)

        val schoolView = requireView<View>(root, 2131362125)
        val schoolDescription = requireView<FontedEditText>(schoolView, 2131362015)
        val schoolCategoryPicker = requireView<FontedTextView>(schoolView, 2131362370)
        val schoolPicker = requireView<FontedTextView>(schoolView, 2131362373)
        val schoolLabel = requireView<MandatoryFontedTextView>(schoolView, 2131362493)
        requireView<MandatoryFontedTextView>(schoolView, 2131362511)
        val schoolForm = SchoolFormBinding(
            schoolView as LinearLayout, schoolDescription, schoolCategoryPicker, schoolPicker, schoolLabel, 1
        )

        val incidentView = requireView<View>(root, 2131362126)
        val incidentDescription = requireView<FontedEditText>(incidentView, 2131362015)
        val incidentActionTaken = requireView<FontedEditText>(incidentView, 2131362024)
        val incidentSafeguards = requireView<FontedEditText>(incidentView, 2131362026)
        val incidentFatalities = requireView<FontedEditText>(incidentView, 2131362029)
        val incidentCategoryPicker = requireView<FontedTextView>(incidentView, 2131362370)
        val incidentSecurity1 = requireView<FontedTextView>(incidentView, 2131362371)
        val incidentSecurity2 = requireView<ChipGroup>(incidentView, 2131362372)
        val incidentSchoolPicker = requireView<FontedTextView>(incidentView, 2131362373)
        val incidentCauseOfDeath = requireView<ChipGroup>(incidentView, 2131362436)
        val incidentLocation = requireView<ChipGroup>(incidentView, 2131362439)
        val incidentAdditional = requireView<ChipGroup>(incidentView, 2131362440)
        val incidentSecurity3 = requireView<ChipGroup>(incidentView, 2131362441)
        val incidentSecurity4 = requireView<FontedEditText>(incidentView, 2131362442)
        requireView<FontedTextView>(incidentView, 2131362468)
        val incidentAdditionalLabel = requireView<MandatoryFontedTextView>(incidentView, 2131362472)
        requireView<FontedTextView>(incidentView, 2131362478)
        val incidentSecurity1Label = requireView<MandatoryFontedTextView>(incidentView, 2131362485)
        val incidentSecurity2Label = requireView<MandatoryFontedTextView>(incidentView, 2131362491)
        val incidentSchoolLabel = requireView<MandatoryFontedTextView>(incidentView, 2131362493)
        requireView<MandatoryFontedTextView>(incidentView, 2131362511)
        val incidentActionLabel = requireView<MandatoryFontedTextView>(incidentView, 2131362504)
        val incidentSafeguardsLabel = requireView<MandatoryFontedTextView>(incidentView, 2131362505)
        // The incident panel reuses ActivityBinding. As the casts further down show,
        // rootOrDescription is the description here, cameraContainerOrActionTaken the action
        // taken, previewViewOrSecurity2 a ChipGroup, and so on; a wrong cast throws
        // ClassCastException only at the line that makes it.
        val incidentForm = ActivityBinding(
            incidentView as ScrollView, incidentDescription, incidentActionTaken, incidentSafeguards,
            incidentFatalities, incidentCategoryPicker, incidentSecurity1, incidentSecurity2,
            incidentSchoolPicker, incidentCauseOfDeath, incidentLocation, incidentAdditional,
            incidentSecurity3, incidentSecurity4, incidentAdditionalLabel, incidentSecurity1Label,
            incidentSecurity2Label, incidentSchoolLabel, incidentActionLabel, incidentSafeguardsLabel
        )

        val educationView = requireView<View>(root, 2131362127)
        val educationDescription = requireView<FontedEditText>(educationView, 2131362015)
        val invoiceNumberInput = requireView<FontedEditText>(educationView, 2131362027)
        val mobileNumberInput = requireView<FontedEditText>(educationView, 2131362028)
        val parentIdInput = requireView<FontedEditText>(educationView, 2131362030)
        val schoolNameInput = requireView<FontedEditText>(educationView, 2131362032)
        val studentIdInput = requireView<FontedEditText>(educationView, 2131362034)
        val studentNameInput = requireView<FontedEditText>(educationView, 2131362035)
        val educationCategoryPicker = requireView<FontedTextView>(educationView, 2131362370)
        val educationSchoolPicker = requireView<FontedTextView>(educationView, 2131362373)
        val disabilityStatusGroup = requireView<ChipGroup>(educationView, 2131362437)
        val educationalStageGroup = requireView<ChipGroup>(educationView, 2131362438)
        requireView<MandatoryFontedTextView>(educationView, 2131362511)
        // EducationFormBinding exposes the inputs by their own names (schoolNameInput,
        // educationalStageGroup and so on), so its uses below need no casts.
        val educationForm = EducationFormBinding(
            educationView as ScrollView, educationDescription, invoiceNumberInput, mobileNumberInput,
            parentIdInput, schoolNameInput, studentIdInput, studentNameInput, educationCategoryPicker,
            educationSchoolPicker, disabilityStatusGroup, educationalStageGroup
        )

        val securityView = requireView<View>(root, 2131362128)
        val securityDescription = requireView<FontedEditText>(securityView, 2131362015)
        val securityCategoryPicker = requireView<FontedTextView>(securityView, 2131362370)
        val securitySchoolPicker = requireView<FontedTextView>(securityView, 2131362373)
        val securityCurrentSchool = requireView<FontedTextView>(securityView, 2131362492)
        requireView<MandatoryFontedTextView>(securityView, 2131362493)
        requireView<MandatoryFontedTextView>(securityView, 2131362511)
        // The description is passed as Any; collectFormData reads it back through header cast to
        // FontedEditText, and onCreate treats body as the school picker and footer as the
        // current-school text.
        val securityForm = SecurityFormBinding(
            securityView as LinearLayout, securityDescription as Any, securityCategoryPicker,
            securitySchoolPicker, securityCurrentSchool, 4
        )

        val summaryPanel = requireView<ScrollView>(root, 2131362147)
        val fieldsScroll = requireView<ScrollView>(root, 2131362307)
        val summaryContainer = requireView<LinearLayout>(root, 2131362398)
        val summaryThumbnails = requireView<RecyclerView>(root, 2131362399)
        val thumbnails = requireView<RecyclerView>(root, 2131362444)
        requireView<FontedTextView>(root, 2131362502)

        // Root-screen binding. Each use casts the property it reads to the view type expected
        // there, and panel is the view showStep toggles against fieldsScroll for the summary.
        binding = ActivityBinding(
            root as RelativeLayout, cameraContainer, galleryButton, documentButton, previousButton,
            nextButton, previewView, captureButton, toolbar, additionalForm, generalForm, schoolForm,
            incidentForm, educationForm, securityForm, summaryPanel, fieldsScroll, summaryContainer,
            summaryThumbnails, thumbnails
        )
        // rootOrDescription on the root binding is the inflated RelativeLayout.
        setContentView(binding!!.rootOrDescription as RelativeLayout)

        // ViewModelProvider returns the same ApiClient for this activity across configuration
        // changes, so its repository events outlive a rotation.
        viewModel = ViewModelProvider(this)[ApiClient::class.java]

        screenTitle = getString(R.string.dds)

        // With the update flag set, the service is the "update my details" one the home list kept
        // in ConfigKeys.cachedNoticesServiceItem instead of the intent. selectedService!! below
        // throws if the chosen source holds none.
        selectedService =
            if (intent.getBooleanExtra("TAG_Service_Item_update_info", false))
                ConfigKeys.cachedNoticesServiceItem
            else
                intent.getParcelableExtra("TAG_Service_Item")

        // The first missing permission triggers a request for the whole array and stops the loop;
        // the camera starts here only if nothing was missing, otherwise onRequestPermissionsResult
        // starts it.
        var allGranted = true
        for (permission in requiredPermissions)
        {
            if (ContextCompat.checkSelfPermission(
                    baseContext, permission
                ) != PackageManager.PERMISSION_GRANTED
            )
            {
                ActivityCompat.requestPermissions(
                    this,
                    requiredPermissions,
                    permissionRequestCode
                )
                allGranted = false
                break
            }
        }
        if (allGranted) startCamera()

        // Clears the action-bar title; the styled text is put on the toolbar's own titleText
        // further down.
        supportActionBar?.setTitle("")

        // fromCode maps the service's categoryValue to a form-type object. A category matching no
        // branch leaves every panel as the layout declares it, and Other, General, Fallback and
        // FacilityCategory all share the general panel.
        serviceCategory = KotlinSupport.fromCode(selectedService!!.categoryValue)
        when (serviceCategory) {
            FormTypeSecurity ->
                (binding!!.securityForm as SecurityFormBinding).root.visibility = View.VISIBLE
            FormTypeAdditional ->
                (binding!!.additionalFormOrLocation as SchoolFormBinding).root.visibility = View.VISIBLE
            FormTypeIncident ->
                (binding!!.incidentFormOrSecurity4 as ActivityBinding).panel.visibility = View.VISIBLE
            FormTypeOther, FormTypeGeneral, FormTypeFallback, FacilityCategory ->
                ((binding!!.generalFormOrAdditional as GeneralFormBinding).root as LinearLayout).visibility = View.VISIBLE
            FormTypeEducation ->
                (binding!!.educationForm as EducationFormBinding).root.visibility = View.VISIBLE
            FormTypeSchool ->
                (binding!!.schoolFormOrSecurity3 as SchoolFormBinding).root.visibility = View.VISIBLE
            else -> {}
        }

        // The capture-step strip gets flag true with BuildingCallback kinds 1 and 0, the summary
        // strip false with kinds 3 and 2; both wrap the same attachments list.
        thumbnailAdapter = AttachmentAdapter(attachments, BuildingCallback(this, 1), BuildingCallback(this, 0), true)
        summaryThumbnailAdapter = AttachmentAdapter(attachments, BuildingCallback(this, 3), BuildingCallback(this, 2), false)
        (binding!!.thumbnails as RecyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (binding!!.thumbnails as RecyclerView).adapter = thumbnailAdapter
        (binding!!.summaryThumbnails as RecyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (binding!!.summaryThumbnails as RecyclerView).adapter = summaryThumbnailAdapter

        // Registered inside onCreate, still before the activity is started, so registration is
        // accepted. PickVisualMedia delivers a Uri or null to kind 4; kind 5 handles a document
        // result.
        pickMediaLauncher =
            registerForActivityResult(ActivityResultContracts.PickVisualMedia(), BuildingResultHandler(this, 4)::onActivityResult)
        documentLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), BuildingResultHandler(this, 5)::onActivityResult)

        (binding!!.captureButtonOrSchoolPicker as AnimatedImageButton).setOnClickListener(FormClickListener(this, 11))
        (binding!!.galleryButtonOrSafeguards as ImageButton).setOnClickListener(FormClickListener(this, 12))
        (binding!!.documentButtonOrFatalities as ImageButton).setOnClickListener(FormClickListener(this, 13))
        ((binding!!.toolbarOrCauseOfDeath as ToolbarBinding).homeButton as ImageButton)
            .setOnClickListener(FormClickListener(this, 14))
        (binding!!.nextButtonOrSecurity1 as FontedButton).setOnClickListener(FormClickListener(this, 15))
        (binding!!.previousButtonOrCategoryPicker as FontedButton).setOnClickListener(FormClickListener(this, 16))

        // Only the panel shown for the category gets picker listeners; the FormClickListener kind
        // decides what each tap opens.
        when (serviceCategory) {
            FormTypeSecurity -> {
                // The school picker is the view the picked school is written to and validated on.
                ((binding!!.securityForm as SecurityFormBinding).body as FontedTextView)
                    .setOnClickListener(FormClickListener(this, 8))
            }
            // Kind 9 goes on label and kind 10 on hint; for school users hint is the picker that
            // receives the supported-school hint text below.
            FormTypeAdditional -> {
                (binding!!.additionalFormOrLocation as SchoolFormBinding).label
                    .setOnClickListener(FormClickListener(this, 9))
                (binding!!.additionalFormOrLocation as SchoolFormBinding).hint
                    .setOnClickListener(FormClickListener(this, 10))
            }
            FormTypeSchool -> {
                (binding!!.schoolFormOrSecurity3 as SchoolFormBinding).label
                    .setOnClickListener(FormClickListener(this, 6))
                (binding!!.schoolFormOrSecurity3 as SchoolFormBinding).hint
                    .setOnClickListener(FormClickListener(this, 7))
            }
            // Additional and Security2 are the two chip groups with checked-state listeners, the
            // two that addSelectableChips pre-checks, and the two collectFormData reads without a
            // visibility check.
            FormTypeIncident -> {
                val incident = binding!!.incidentFormOrSecurity4 as ActivityBinding
                (incident.captureButtonOrSchoolPicker as FontedTextView).setOnClickListener(FormClickListener(this, 0))
                (incident.previousButtonOrCategoryPicker as FontedTextView).setOnClickListener(FormClickListener(this, 1))
                (incident.nextButtonOrSecurity1 as FontedTextView).setOnClickListener(FormClickListener(this, 2))
                (incident.generalFormOrAdditional as ChipGroup)
                    .setOnCheckedStateChangeListener(BuildingResultHandler(this, 2))
                (incident.previewViewOrSecurity2 as ChipGroup)
                    .setOnCheckedStateChangeListener(BuildingResultHandler(this, 3))
            }
            // All four general-style categories share one listener kind on the general category
            // picker.
            FormTypeFallback, FacilityCategory, FormTypeOther, FormTypeGeneral -> {
                ((binding!!.generalFormOrAdditional as GeneralFormBinding).categoryPicker as FontedTextView)
                    .setOnClickListener(FormClickListener(this, 5))
            }
            FormTypeEducation -> {
                (binding!!.educationForm as EducationFormBinding).categoryPicker
                    .setOnClickListener(FormClickListener(this, 3))
                (binding!!.educationForm as EducationFormBinding).schoolPicker
                    .setOnClickListener(FormClickListener(this, 4))
            }
            else -> {}
        }

        ((binding!!.toolbarOrCauseOfDeath as ToolbarBinding).titleText as FontedTextView).setBackgroundResource(0)
        ((binding!!.toolbarOrCauseOfDeath as ToolbarBinding).homeButton as ImageButton).visibility = View.VISIBLE

        // Title is "section/subsection (suffix)". The first span colours indexes 0 to
        // section+1+subsection; the second starts one later, skipping the space. With section
        // "AB", subsection "CDE" and suffix "X": "AB/CDE (X)", first span 0–6 covers "AB/CDE", the
        // space at 6 stays uncoloured, second span 7–10 covers "(X)".
        val section = getString(2132017542)
        val subsection = getString(2132017497)
        // School users on the security form see their UserCompany preference; everyone else sees
        // the service's Arabic name; both fall back to "".
        val titleSuffix =
            if (PrefsStore.sharedPreferences.getBoolean("SchoolUser", false) && serviceCategory == FormTypeSecurity)
                PrefsStore.sharedPreferences.getString("UserCompany", "") ?: ""
            else
                selectedService?.arabicName ?: ""
        val title = "$section/$subsection ($titleSuffix)"
        val styledTitle = SpannableString(title)
        styledTitle.setSpan(
            ForegroundColorSpan(getColor(2131099796)), 0,
            subsection.length + (section.length + 1), Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        styledTitle.setSpan(
            ForegroundColorSpan(Color.BLACK),
            subsection.length + (section.length + 1) + 1, title.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        ((binding!!.toolbarOrCauseOfDeath as ToolbarBinding).titleText as FontedTextView).text = styledTitle

        // Services without attachments skip Capture and open on FillFields, and showStep then
        // starts the nested-levels request at once.
        if (!selectedService!!.attachment) {
            currentStep = FormStep.FillFields
        }
        // Runs before the choice lists below are built and before the observers are registered.
        showStep(currentStep)

        // Each branch fills the choices for the panel made visible above.
        when (serviceCategory) {
            FormTypeSecurity -> {
                // The service must have a field named "school" with a non-empty choice list: with
                // no field the cast of null to a non-null List throws, and firstOrNull()!! throws
                // on an empty list.
                val schoolField = selectedService!!.fields.firstOrNull { it.fieldName == "school" }
                val schoolEntities = if (schoolField == null) null else ArrayList<SchoolEntity>().apply {
                    addAll(0, schoolField.choices as List<SchoolEntity>)
                }
                // The cast is unchecked because of generic erasure; the real shape is checked only
                // when the loop reads entries as maps.
                val rawSchools = schoolEntities as List<List<Map<String, String>>>
                val choices = ArrayList<CategoryItem>()
                // Only the first inner list is read. A map {u_school_no: "12", u_school_name:
                // "North"} becomes id "12" with name "North - 12"; a missing key prints as "null".
                for (school in rawSchools.firstOrNull()!!) {
                    val number = school["u_school_no"]
                    choices.add(CategoryItem(number, "${school["u_school_name"]} - $number", null, emptyList()))
                }
                schoolChoices = choices
                // The same list is also stored in ConfigKeys.categories, which the picker reads
                // when opened with TAG_CATEGORIES_Shared_data.
                ConfigKeys.categories = choices
                // For school users the current-school text under the picker is made visible and
                // set to a fixed prefix followed by the School_Name preference, or only the prefix
                // when that is missing.
                if (PrefsStore.sharedPreferences.getBoolean("SchoolUser", false)) {
                    val currentSchool =
                        (binding?.securityForm as SecurityFormBinding?)?.footer as FontedTextView?
                    currentSchool?.visibility = View.VISIBLE
                    val currentSchoolText =
                        (binding?.securityForm as SecurityFormBinding?)?.footer as FontedTextView?
                    if (currentSchoolText != null) {
                        val schoolName = PrefsStore.sharedPreferences.getString("School_Name", "")
                        currentSchoolText.text =
                            "\u0627\u0644\u0645\u062f\u0631\u0633\u0629 \u0627\u0644\u062d\u0627\u0644\u064a\u0629: " +
                                (schoolName ?: "")
                    }
                }
            }
            // School users pick from the u_supported_school field with plain names; everyone else
            // picks from the building field. Either extract call returns null when its field is
            // missing, and the non-null cast then throws.
            FormTypeAdditional -> {
                if (PrefsStore.sharedPreferences.getBoolean("SchoolUser", false)) {
                    schoolChoices = buildSchoolChoices(
                        extractSupportedSchoolChoices(selectedService!!.fields) as List<List<Map<String, String>>>
                    )
                    (binding!!.additionalFormOrLocation as SchoolFormBinding).hint.hint = getString(2132017245)
                    // The label becomes the string plus " *": with a 4-character string, "Name *"
                    // is 6 long, the label colour covers 0–4 and red covers 4–6, the space and
                    // star.
                    val label = (binding!!.additionalFormOrLocation as SchoolFormBinding).requiredLabel
                    val labelText = getString(2132017504) + " *"
                    val styledLabel = SpannableString(labelText)
                    val plainLength = getString(2132017504).length
                    val labelColor = ContextCompat.getColor(this, 2131099712)
                    styledLabel.setSpan(ForegroundColorSpan(labelColor), 0, plainLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    styledLabel.setSpan(
                        ForegroundColorSpan(Color.RED), plainLength, styledLabel.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    label.text = styledLabel
                } else {
                    schoolChoices = buildBuildingChoices(
                        extractBuildingChoices(selectedService!!.fields) as List<List<Map<String, String>>>
                    )
                }
            }
            // Same choice and label handling as the additional branch, on the incident panel's
            // school picker and school label.
            FormTypeIncident -> {
                if (PrefsStore.sharedPreferences.getBoolean("SchoolUser", false)) {
                    schoolChoices = buildSchoolChoices(
                        extractSupportedSchoolChoices(selectedService!!.fields) as List<List<Map<String, String>>>
                    )
                    ((binding!!.incidentFormOrSecurity4 as ActivityBinding).captureButtonOrSchoolPicker as FontedTextView)
                        .hint = getString(2132017245)
                    val label = (binding!!.incidentFormOrSecurity4 as ActivityBinding)
                        .summaryContainerOrSchoolLabel as MandatoryFontedTextView
                    val labelText = getString(2132017504) + " *"
                    val styledLabel = SpannableString(labelText)
                    val plainLength = getString(2132017504).length
                    val labelColor = ContextCompat.getColor(this, 2131099712)
                    styledLabel.setSpan(ForegroundColorSpan(labelColor), 0, plainLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    styledLabel.setSpan(
                        ForegroundColorSpan(Color.RED), plainLength, styledLabel.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    label.text = styledLabel
                } else {
                    schoolChoices = buildBuildingChoices(
                        extractBuildingChoices(selectedService!!.fields) as List<List<Map<String, String>>>
                    )
                }
                // "madi" is checked in the Additional group and "no" in Security2 when a choice
                // carries that id; if none does, the group starts with nothing checked and
                // collectFormData throws until the user picks one.
                val additionalChoices = selectedService!!.findAdditionalChoices()
                addSelectableChips(
                    additionalChoices,
                    (binding!!.incidentFormOrSecurity4 as ActivityBinding).generalFormOrAdditional as ChipGroup,
                    "madi"
                )
                // Severity-of-injury choices go into the Security3 group, cause-of-death into the
                // CauseOfDeath group and accident locations into the Location group, all with
                // nothing pre-checked.
                val injuries = selectedService!!.findSeverityOfTheInjuries()
                addChips(
                    (binding!!.incidentFormOrSecurity4 as ActivityBinding).schoolFormOrSecurity3 as ChipGroup,
                    injuries
                )
                val fatalities = selectedService!!.findFatalities()
                addSelectableChips(
                    fatalities,
                    (binding!!.incidentFormOrSecurity4 as ActivityBinding).previewViewOrSecurity2 as ChipGroup,
                    "no"
                )
                val causesOfDeath = selectedService!!.findCauseOfDeath()
                addChips(
                    (binding!!.incidentFormOrSecurity4 as ActivityBinding).toolbarOrCauseOfDeath as ChipGroup,
                    causesOfDeath
                )
                val accidentLocations = selectedService!!.findLocationOfTheAccident()
                addChips(
                    (binding!!.incidentFormOrSecurity4 as ActivityBinding).additionalFormOrLocation as ChipGroup,
                    accidentLocations
                )
            }
            // The school-name input shows "School_Name School_Number" while its tag holds only the
            // number, which collectFormData copies into schoolId.
            FormTypeEducation -> {
                val education = binding!!.educationForm as EducationFormBinding
                education.schoolNameInput.setText(
                    PrefsStore.getString("School_Name") + " " + PrefsStore.getString("School_Number")
                )
                (binding!!.educationForm as EducationFormBinding).schoolNameInput.tag =
                    PrefsStore.getString("School_Number")
                val schoolRegions = selectedService!!.findSchoolRegion()
                val educationalRegions = selectedService!!.findEducationalRegion()
                // Both region lists must exist or !! throws. groupBy builds parentId to children,
                // so a school region with id "5" gets every educational region whose parentId is
                // "5", or an empty list when none match.
                val regions = schoolRegions!!
                val regionsByParent = educationalRegions!!.groupBy { it.parentId }
                regionItems = regions.map {
                    CategoryItem(it.id, it.name, it.parentId, regionsByParent[it.id] ?: emptyList())
                }
                // Stage and disability chips start unchecked; collectFormData requires a stage but
                // treats disability as optional.
                val stages = selectedService!!.findEducationalStage()
                addChips((binding!!.educationForm as EducationFormBinding).educationalStageGroup, stages)
                val disabilityStatuses = selectedService!!.findDisabilityStatus()
                addChips((binding!!.educationForm as EducationFormBinding).disabilityStatusGroup, disabilityStatuses)
            }
            // School users get a single fixed choice built from their preferences, with the hint
            // text, tag and formData filled at once so no pick is needed; others choose from the
            // building field.
            FormTypeSchool -> {
                if (PrefsStore.getBoolean("SchoolUser")) {
                    val schoolNumber = PrefsStore.getString("School_Number")
                    val schoolName = PrefsStore.getString("School_Name")
                    schoolChoices = listOf(CategoryItem(schoolNumber, schoolName, null, emptyList()))
                    (binding!!.schoolFormOrSecurity3 as SchoolFormBinding).hint
                        .setText(PrefsStore.getString("School_Name"))
                    (binding!!.schoolFormOrSecurity3 as SchoolFormBinding).hint.tag =
                        PrefsStore.getString("School_Number")
                    formData.schoolId = PrefsStore.getString("School_Number")
                    formData.selectedSchoolName = PrefsStore.getString("School_Name")
                    val label = (binding!!.schoolFormOrSecurity3 as SchoolFormBinding).requiredLabel
                    val labelText = getString(2132017504) + " *"
                    val styledLabel = SpannableString(labelText)
                    val plainLength = getString(2132017504).length
                    val labelColor = ContextCompat.getColor(this, 2131099712)
                    styledLabel.setSpan(ForegroundColorSpan(labelColor), 0, plainLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    styledLabel.setSpan(
                        ForegroundColorSpan(Color.RED), plainLength, styledLabel.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    label.text = styledLabel
                } else {
                    schoolChoices = buildBuildingChoices(
                        extractBuildingChoices(selectedService!!.fields) as List<List<Map<String, String>>>
                    )
                }
            }
            else -> {}
        }

        // Reusing an existing event instead of replacing it matters because showStep(FillFields)
        // may already have created it while starting the fetch.
        val servicesRepository = viewModel!!.repository!!
        if (servicesRepository.servicesEvent == null) {
            servicesRepository.servicesEvent = SingleLiveEvent()
        }
        // servicesEvent carries the category tree (ServiceFieldsCallback) and profileResult the
        // incidents/create response (RequestCallback kinds 5 and 6).
        servicesRepository.servicesEvent!!.observe(this, ObserverDelegate(0, BuildingCallback(this, 5)))
        val ticketRepository = viewModel!!.repository!!
        if (ticketRepository.profileResult == null) {
            ticketRepository.profileResult = SingleLiveEvent()
        }
        // BuildingCallback kind 4 receives profileResult, kind 5 the services event and kind 6 the
        // view-model state; all three observe with this activity as lifecycle owner.
        ticketRepository.profileResult!!.observe(this, ObserverDelegate(0, BuildingCallback(this, 4)))
        viewModel!!.state.observe(this, ObserverDelegate(0, BuildingCallback(this, 6)))
    }

    /**
     * Clearing binding after super.onDestroy means every later binding!! in this class throws, for
     * example from a delayed callback.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * getInstance returns a future; TaskRunnable kind 1 gets the future and this activity and runs
     * on the main thread once the provider is ready. Called from onCreate, after a permission
     * grant, and from showStep(Capture).
     */
    fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(TaskRunnable(1, cameraProviderFuture, this), ContextCompat.getMainExecutor(this))
    }

    /**
     * Removes the first element equal to item; both adapters are fully refreshed because the
     * removed index is not tracked, even when nothing was removed.
     */
    fun removeAttachment(item: Attachment) {
        attachments.remove(item)
        thumbnailAdapter.notifyDataSetChanged()
        summaryThumbnailAdapter.notifyDataSetChanged()
    }

    /**
     * Opens the attachment's Uri through a chooser with a fixed title, granting the chosen app
     * read access to it; no MIME type is set, so matching apps are found from the Uri.
     */
    fun openAttachment(item: Attachment) {
        val viewIntent = Intent(Intent.ACTION_VIEW).apply {
            setData(item.uri)
            setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(viewIntent, "فتح الملف"))
    }

    /**
     * A null list adds nothing. Each chip's tag is the item id and it starts checked only when
     * that id equals selectedId, so with ids ["madi", "x"] and selectedId "madi" the first chip is
     * checked. Chips are appended, so calling twice on a group duplicates them.
     */
    fun addSelectableChips(
        list: List<CategoryItem>?,
        group: ChipGroup,
        selectedId: String?
    ) {
        list?.forEach { item ->

            val id = item.id
            val chip = Chip(group.context).apply {
                text = item.name
                tag = id
                isCheckable = true
                isClickable = true
                setTextAppearanceResource(R.style.Base_ChipStyle)
                isChecked = id == selectedId
            }
            group.addView(chip)
        }
    }

    /**
     * Returns (tag, text), or null when no chip is checked; a non-String tag becomes "".
     * collectFormData stores second as the shown text and first as the submitted value.
     */
    fun getSelectedChoice(chipGroup: ChipGroup): Pair<String, String>? {
        val id = chipGroup.checkedChipId
        if (id == View.NO_ID) return null
        val chip = chipGroup.findViewById<Chip>(id)!!
        val choiceName = chip.text.toString()
        val choiceId = chip.tag as? String ?: ""
        return Pair(choiceId, choiceName)
    }

    /**
     * Reads only the first inner list and throws on an empty outer list. {u_building: "B1",
     * u_building_name: "Main"} becomes id "B1" with name "B1 - Main".
     */
    fun buildBuildingChoices(rawBuildings: List<List<Map<String, String>>>): ArrayList<CategoryItem> {
        val choices = ArrayList<CategoryItem>()
        for (building in rawBuildings.firstOrNull()!!) {
            val code = building["u_building"]
            val name = building["u_building_name"]
            choices.add(CategoryItem(
                code,
                "$code - $name",
                null, emptyList()
            ))
        }
        return choices
    }

    /**
     * Same shape as buildBuildingChoices, but the name is the bare school name, unlike the
     * security branch in onCreate which appends the number.
     */
    fun buildSchoolChoices(rawSchools: List<List<Map<String, String>>>): ArrayList<CategoryItem> {
        val choices = ArrayList<CategoryItem>()
        for (school in rawSchools.firstOrNull()!!) {

            val code = school["u_school_no"]
            val name = school["u_school_name"]
            choices.add(CategoryItem(
                code,
                name,
                null, emptyList()
            ))
        }
        return choices
    }


    /**
     * Returns null when no field is named "building", otherwise a new list with the field's
     * choices. The element type is not checked here, and onCreate re-casts the result to lists of
     * string maps.
     */
    fun extractBuildingChoices(fields: List<Field>): ArrayList<Building>? {
        val buildingField = fields.firstOrNull { it.fieldName == "building" } ?: return null
        val choices = ArrayList<Building>()
        choices.addAll(0, buildingField.choices as List<Building>)
        return choices
    }

    /**
     * Same as extractBuildingChoices for the field named "u_supported_school".
     */
    fun extractSupportedSchoolChoices(fields: List<Field>): ArrayList<SupportedSchools>? {
        val supportedSchoolField = fields.firstOrNull {
            it.fieldName == "u_supported_school"
        } ?: return null
        val choices = ArrayList<SupportedSchools>()
        choices.addAll(0, supportedSchoolField.choices as List<SupportedSchools>)
        return choices
    }


    // ---- Attachment Handling ----

    fun addAttachment(uri: Uri) {
        // The limit is checked before the Uri is read at all.
        if (attachments.size >= maxAttachments) {
            Toast.makeText(this, getString(R.string.max_attachments_reached), Toast.LENGTH_SHORT).show()
            return
        }

        // The name comes from DISPLAY_NAME in the first row; a null cursor, a missing column, no
        // rows or a null value all give "Unknown".
        val displayName = contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (nameIndex != -1 && cursor.moveToFirst()) cursor.getString(nameIndex) else null
        } ?: "Unknown"

        // A null stream is turned into FileNotFoundException; nothing here catches it, so it
        // reaches the caller.
        val inputStream = contentResolver.openInputStream(uri)
            ?: throw FileNotFoundException("Unable to open URI: $uri")

        // The whole content is held in memory, and Base64.DEFAULT breaks the output into lines of
        // 76 characters.
        val bytes = inputStream.readBytes()
        inputStream.close()

        val base64 = Base64.encodeToString(bytes, Base64.DEFAULT)

        // Text after the last dot: "scan.final.PDF" gives "PDF", "photo" gives "unknown", and
        // "file." gives an empty extension, which is stored as an image.
        val dotIndex = displayName.lastIndexOf(".")
        val extension = if (dotIndex == -1) "unknown" else displayName.substring(dotIndex + 1, displayName.length)

        // Only the extension "pdf", in any case ("PDF" too), takes this branch. "unknown" and every
        // other extension are stored as ImageAttachment.
        if (extension.equals("pdf", ignoreCase = true)) {
            // Size comes from the SIZE column, 0 when unavailable. A file of 3,145,729 bytes is
            // refused with a toast; exactly 3,145,728 passes.
            val fileSize = contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (sizeIndex != -1 && cursor.moveToFirst()) cursor.getLong(sizeIndex) else 0L
            } ?: 0L
            if (fileSize > maxPdfSizeBytes) {
                Toast.makeText(this, getString(R.string.pdf_too_large), Toast.LENGTH_SHORT).show()
                return
            }
            // PDFs are typed "application/pdf"; every other file is stored with the type string
            // "image".
            attachments.add(PdfAttachment(uri, displayName, extension, "application/pdf", base64, ""))
            // Index of the new last item: with one attachment already present, position is 1.
            val position = attachments.size - 1
            // Both adapters read this list, so both are told about the insert.
            thumbnailAdapter.notifyItemInserted(position)
            summaryThumbnailAdapter.notifyItemInserted(position)
            // Posting to the main looper defers DeferredCallback (kind 0, with this position)
            // until after the current message, so it runs once this method has returned and both
            // adapters have been notified.
            Handler(Looper.getMainLooper()).post(DeferredCallback(this, position, 0))
        } else {
            attachments.add(ImageAttachment(uri, displayName, extension, "image", base64, ""))
            val position = attachments.size - 1
            thumbnailAdapter.notifyItemInserted(position)
            summaryThumbnailAdapter.notifyItemInserted(position)
            Handler(Looper.getMainLooper()).post(DeferredCallback(this, position, 0))
        }


        (binding!!.captureButtonOrSchoolPicker as AnimatedImageButton).isEnabled = true
    }

    /**
     * Same as addSelectableChips without pre-checking, and chips are built with the activity as
     * context; repeated calls also append duplicates.
     */
    fun addChips(
        categoryChipGroup: ChipGroup,
        choices: List<CategoryItem>?
    ) {
        choices?.forEach { item ->
            val id = item.id
            val chip = Chip(this).apply {
                text = item.name
                tag = id
                isCheckable = true
                isClickable = true

                setTextAppearanceResource(R.style.Base_ChipStyle)
            }

            categoryChipGroup.addView(chip)
        }

    }



    // ---- Form Data Collection ----

    fun collectFormData() {
        // Category and attachments are copied for every form. Fields of a hidden view are skipped
        // rather than cleared, so a value stored by an earlier call stays in formData.
        formData.categoryValue = selectedService!!.categoryValue
        formData.attachments = attachments

        when (serviceCategory) {
            FormTypeAdditional -> {
                formData.ticketBody =
                    (binding!!.additionalFormOrLocation as SchoolFormBinding).input.text.toString()
            }
            // Security tickets carry an empty schoolId and a fixed buildingId, whatever school was
            // picked.
            FormTypeSecurity -> {
                formData.ticketBody =
                    ((binding!!.securityForm as SecurityFormBinding).header as FontedEditText).text.toString()
                formData.schoolId = ""
                formData.buildingId = "300095110"
            }
            FormTypeFallback,
            FacilityCategory,
            FormTypeOther,
            FormTypeGeneral -> {
                formData.ticketBody =
                    ((binding!!.generalFormOrAdditional as GeneralFormBinding).descriptionInput as FontedEditText)
                        .text.toString()
            }
            // Only the incident form trims its free-text inputs; the other forms keep surrounding
            // spaces.
            FormTypeIncident -> {
                val incident = binding!!.incidentFormOrSecurity4 as ActivityBinding
                formData.ticketBody =
                    (incident.rootOrDescription as FontedEditText).text.toString().trim()
                formData.actionTaken =
                    (incident.cameraContainerOrActionTaken as FontedEditText).text.toString().trim()
                formData.futureSafeguards =
                    (incident.galleryButtonOrSafeguards as FontedEditText).text.toString().trim()

                // The Additional and Security2 groups must each have a checked chip, or the !!
                // throws.
                val additionalChoice = getSelectedChoice(incident.generalFormOrAdditional as ChipGroup)!!
                this.formData.additional = additionalChoice.second

                this.formData.additionalValue = additionalChoice.first

                // Security3, CauseOfDeath and Location are read only while visible, but when
                // visible each needs a checked chip or the !! throws.
                if ((incident.schoolFormOrSecurity3 as ChipGroup).visibility == View.VISIBLE) {
                    val security3Choice = getSelectedChoice(incident.schoolFormOrSecurity3 as ChipGroup)!!
                    this.formData.security3 = security3Choice.second
                    this.formData.security3Value = security3Choice.first
                }

                if ((incident.toolbarOrCauseOfDeath as ChipGroup).visibility == View.VISIBLE) {
                    val causeOfDeathChoice = getSelectedChoice(incident.toolbarOrCauseOfDeath as ChipGroup)!!

                    this.formData.causeOfDeath = causeOfDeathChoice.second
                    this.formData.causeOfDeathValue = causeOfDeathChoice.first
                }

                if ((incident.additionalFormOrLocation as ChipGroup).visibility == View.VISIBLE) {
                    val locationChoice = getSelectedChoice(incident.additionalFormOrLocation as ChipGroup)!!
                    this.formData.locationOfTheAccident = locationChoice.second
                    // The location chip's tag goes into locationOfTheAccidentValue and its text
                    // goes into locationOfTheAccident.
                    this.formData.locationOfTheAccidentValue = locationChoice.first
                }
                val security2Choice = getSelectedChoice(incident.previewViewOrSecurity2 as ChipGroup)!!
                this.formData.security2 = security2Choice.second
                this.formData.security2Value = security2Choice.first
                // Security1 is a text picker, not a chip group: its stored tag is what is
                // submitted.
                this.formData.uSecurity1 = (incident.nextButtonOrSecurity1 as FontedTextView).tag.toString()

                // The free-text Security4 value goes into both the display field and the value
                // field.
                if ((incident.incidentFormOrSecurity4 as FontedEditText).visibility == View.VISIBLE) {
                    this.formData.security4 = (incident.incidentFormOrSecurity4 as FontedEditText).text.toString()
                    this.formData.security4Value = (incident.incidentFormOrSecurity4 as FontedEditText).text.toString()
                }
                if ((incident.documentButtonOrFatalities as FontedEditText).visibility == View.VISIBLE) {
                    this.formData.numberOfFatalities =
                        (incident.documentButtonOrFatalities as FontedEditText).text.toString()
                }
            }
            // A checked educational stage is required (!! throws otherwise); disability status is
            // optional and left unchanged when nothing is checked.
            FormTypeEducation -> {
                val education = binding!!.educationForm as EducationFormBinding
                formData.ticketBody = education.descriptionInput.text.toString()
                val stageChoice = getSelectedChoice(education.educationalStageGroup)!!
                formData.selectedEducationalStage = stageChoice.second
                formData.selectedEducationalStageValue = stageChoice.first


                val disabilityChoice = getSelectedChoice(education.disabilityStatusGroup)
                if (disabilityChoice != null) {
                    formData.selectedDisabilityStatus = disabilityChoice.second
                    formData.selectedDisabilityStatusValue = disabilityChoice.first
                }
                formData.parentIdNumber = education.parentIdInput.text.toString()
                formData.studentIdNumber = education.studentIdInput.text.toString()
                formData.studentName = education.studentNameInput.text.toString()
                formData.schoolName = education.schoolNameInput.text.toString()
                formData.invoiceNumber = education.invoiceNumberInput.text.toString()
                formData.mobileNumber = education.mobileNumberInput.text.toString()
                // Reads the tag onCreate placed on the school-name input, not its displayed text.
                formData.schoolId = education.schoolNameInput.tag.toString()
            }
            // Only the description is read; for school users schoolId and selectedSchoolName were
            // already set in onCreate.
            FormTypeSchool -> {
                formData.ticketBody =
                    (binding!!.schoolFormOrSecurity3 as SchoolFormBinding).input.text.toString()
            }
            else -> {}
        }
    }

    /**
     * Moves back one step; at Capture the default back handling runs. showStep runs in every case,
     * and going back to FillFields repeats the fetch while cachedChoices is null.
     */
    override fun onBackPressed() {
        when (currentStep) {
            FormStep.Capture -> super.onBackPressed()
            FormStep.FillFields -> {
                currentStep = FormStep.Capture
            }

            FormStep.Summary -> {

                currentStep = FormStep.FillFields

            }
            else -> {}
        }
        showStep(currentStep)
    }


    /**
     * grantResults is not read: each permission is checked again. On the first one still denied, a
     * toast shows, the capture button is disabled and the camera stays off.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {

        if (requestCode == permissionRequestCode) {

            for (permission in requiredPermissions) {

                if (ContextCompat.checkSelfPermission(
                        baseContext, permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {

                    Toast.makeText(
                        this,
                        getString(R.string.permission_not_granted),
                        Toast.LENGTH_SHORT
                    ).show()
                    (binding!!.captureButtonOrSchoolPicker as AnimatedImageButton).isEnabled = false
                    return
                }
            }
            startCamera()
        }
    }

    /**
     * Toggles which parts of the root screen are visible for the step; only FillFields can start a
     * network request, and only Summary rebuilds content.
     */
    fun showStep(step: FormStep) {
        when (step) {
            FormStep.Capture -> {
                binding!!.panel.visibility = View.GONE
                (binding!!.fieldsScroll as ScrollView).visibility = View.GONE
                (binding!!.cameraContainerOrActionTaken as FrameLayout).visibility = View.VISIBLE
                (binding!!.captureButtonOrSchoolPicker as AnimatedImageButton).visibility = View.VISIBLE
                (binding!!.galleryButtonOrSafeguards as ImageButton).visibility = View.VISIBLE
                (binding!!.documentButtonOrFatalities as ImageButton).visibility = View.VISIBLE
                (binding!!.previousButtonOrCategoryPicker as FontedButton).visibility = View.GONE
                (binding!!.nextButtonOrSecurity1 as FontedButton).visibility = View.VISIBLE
                (binding!!.nextButtonOrSecurity1 as FontedButton).setBackgroundResource(2131230959)
                // The camera is started again only when the preview view has no surface provider.
                if ((binding!!.previewViewOrSecurity2 as PreviewView).surfaceProvider == null) {
                    startCamera()
                }
            }
            FormStep.FillFields -> {
                (binding!!.fieldsScroll as ScrollView).visibility = View.VISIBLE
                binding!!.panel.visibility = View.GONE
                (binding!!.cameraContainerOrActionTaken as FrameLayout).visibility = View.GONE
                (binding!!.captureButtonOrSchoolPicker as AnimatedImageButton).visibility = View.GONE
                (binding!!.galleryButtonOrSafeguards as ImageButton).visibility = View.GONE
                (binding!!.documentButtonOrFatalities as ImageButton).visibility = View.GONE
                (binding!!.previousButtonOrCategoryPicker as FontedButton).visibility = View.VISIBLE
                (binding!!.nextButtonOrSecurity1 as FontedButton).visibility = View.VISIBLE
                (binding!!.nextButtonOrSecurity1 as FontedButton).setBackgroundResource(2131230959)

                // showLoadingDialog comes from SecureActivity; the request asks for the category's
                // nested levels in Arabic, and ServiceFieldsCallback kind 2 gets the repository
                // and the category value.
                if (cachedChoices == null) {
                    showLoadingDialog(this)
                    val model = viewModel!!
                    val categoryValue = selectedService!!.categoryValue
                    val repository = model.repository!!
                    // The answer can come before onCreate has made the event (a service without
                    // attachments fetches from onCreate), so the event must exist before the call.
                    if (repository.servicesEvent == null) repository.servicesEvent = SingleLiveEvent()
                    val call = ServiceFactory.createService().getNestedLevels(categoryValue, "ar")
                    call.enqueue(ServiceFieldsCallback(repository, categoryValue, 2))
                }
            }

            FormStep.Summary -> {
                (binding!!.fieldsScroll as ScrollView).visibility = View.GONE
                binding!!.panel.visibility = View.VISIBLE
                (binding!!.cameraContainerOrActionTaken as FrameLayout).visibility = View.GONE
                (binding!!.captureButtonOrSchoolPicker as AnimatedImageButton).visibility = View.GONE
                (binding!!.galleryButtonOrSafeguards as ImageButton).visibility = View.GONE
                (binding!!.documentButtonOrFatalities as ImageButton).visibility = View.GONE
                (binding!!.previousButtonOrCategoryPicker as FontedButton).visibility = View.VISIBLE
                (binding!!.nextButtonOrSecurity1 as FontedButton).visibility = View.VISIBLE
                (binding!!.nextButtonOrSecurity1 as FontedButton).setBackgroundResource(2131230971)

                // Build static read-only rows in the dynamic container
                val container = binding!!.summaryContainerOrSchoolLabel as LinearLayout
                // Clearing first keeps repeated visits from stacking the rows twice.
                container.removeAllViews()

                val rows = ArrayList<Pair<String, String?>>()
                // Arabic or English service name, chosen by comparing a localized string resource
                // with "ar".
                val serviceName =
                    if ("ar" == getString(2132017201)) selectedService?.arabicName
                    else selectedService?.englishName
                // School users see one label for the school row, other users another.
                val schoolLabel =
                    if (PrefsStore.sharedPreferences.getBoolean("SchoolUser", false)) getString(2132017504)
                    else getString(2132017494)
                val category = serviceCategory
                // School and additional forms show service, school, building and description;
                // empty values are dropped by the loop below.
                if (category == FormTypeSchool || category == FormTypeAdditional) {
                    rows.addAll(
                        listOf(
                            Pair(getString(2132017520), serviceName),
                            Pair(schoolLabel, formData.selectedSchoolName),
                            Pair(getString(2132017247), formData.building),
                            Pair(getString(2132017546), formData.ticketBody)
                        )
                    )
                } else if (category == FormTypeSecurity) {
                    rows.addAll(
                        listOf(
                            Pair(schoolLabel, formData.selectedSchoolName),
                            Pair(getString(2132017546), formData.ticketBody)
                        )
                    )
                } else if (category == FormTypeIncident) {
                    // The incident and education lists are filtered here as well; the loop below
                    // drops empty values for every category.
                    rows.addAll(
                        listOf(
                            Pair(getString(2132017520), serviceName),
                            Pair(schoolLabel, formData.selectedSchoolName),
                            Pair(getString(2132017546), formData.ticketBody),
                            Pair(getString(2132017247), formData.building),
                            Pair(getString(2132017191), formData.additional),
                            Pair(getString(2132017567), formData.security3),
                            Pair(getString(2132017568), formData.security4),
                            Pair(getString(2132017566), formData.security2),
                            Pair(getString(2132017565), formData.uSecurity1),
                            Pair(getString(2132017469), formData.numberOfFatalities),
                            Pair(getString(2132017187), formData.actionTaken),
                            Pair(getString(2132017236), formData.causeOfDeath),
                            Pair(getString(2132017345), formData.locationOfTheAccident),
                            Pair(getString(2132017323), formData.futureSafeguards)
                        ).filter { !it.second.isNullOrEmpty() }
                    )
                } else if (category == FormTypeFallback || category == FacilityCategory ||
                    category == FormTypeOther || category == FormTypeGeneral
                ) {
                    rows.addAll(
                        listOf(
                            Pair(getString(2132017520), serviceName),
                            Pair(getString(2132017247), formData.building),
                            Pair(getString(2132017546), formData.ticketBody)
                        )
                    )
                } else if (category == FormTypeEducation) {
                    // For education both selectedSchoolRegions and selectedEducationalRegion must
                    // be set on formData before the summary is shown, or the !! throws.
                    rows.addAll(
                        listOf(
                            Pair(getString(2132017520), serviceName),
                            Pair(getString(2132017247), formData.building),
                            Pair(getString(2132017546), formData.ticketBody),
                            Pair(
                                getString(2132017506),
                                "${formData.selectedSchoolRegions!!.name} - ${formData.selectedEducationalRegion!!.name}"
                            ),
                            Pair(getString(2132017294), formData.selectedEducationalStage.toString()),
                            Pair(getString(2132017289), formData.selectedDisabilityStatus),
                            Pair(getString(2132017473), formData.parentIdNumber.toString()),
                            Pair(getString(2132017533), formData.studentIdNumber.toString()),
                            Pair(getString(2132017534), formData.studentName.toString()),
                            Pair(getString(2132017505), formData.schoolName.toString()),
                            Pair(getString(2132017340), formData.invoiceNumber.toString()),
                            Pair(getString(2132017391), formData.mobileNumber.toString())
                        ).filter { !it.second.isNullOrEmpty() }
                    )
                }

                // Each row is "label:\nvalue" with colour, bold and font spans on the label only:
                // label "Name" with value "X" gives "Name:\nX", spans 0–4, the colon unstyled.
                for ((label, value) in rows) {
                    if (!value.isNullOrEmpty()) {
                        val rowText = SpannableString("$label:\n$value")
                        rowText.setSpan(
                            ForegroundColorSpan(ContextCompat.getColor(this, 2131100465)), 0,
                            label.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                        rowText.setSpan(StyleSpan(Typeface.BOLD), 0, label.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                        val font = ResourcesCompat.getFont(this, 2131296258)
                        // The Typeface constructor of TypefaceSpan exists from API level 28
                        // onward.
                        rowText.setSpan(
                            if (font != null) TypefaceSpan(font) else null, 0,
                            label.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                        val row = FontedTextView(this)
                        row.text = rowText
                        // textSize is in sp, while padding (8, 8, 8, 16) and the divider's height
                        // of 1 and margins of 4 are raw pixels.
                        row.textSize = 16.0f
                        row.setPadding(8, 8, 8, 16)
                        row.setTextColor(ContextCompat.getColor(this, 2131099685))
                        row.typeface = ResourcesCompat.getFont(this, 2131296257)
                        container.addView(row)
                        val divider = View(this)
                        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                        params.topMargin = 4
                        params.bottomMargin = 4
                        divider.layoutParams = params
                        divider.setBackgroundColor(ContextCompat.getColor(this, android.R.color.darker_gray))
                        container.addView(divider)
                    }
                }
                // The container is only ever made visible here, never hidden, so once a visit has
                // added a row it stays visible.
                if (container.childCount > 0) {
                    container.visibility = View.VISIBLE
                }
            }
            else -> {}
        }
    }
}
