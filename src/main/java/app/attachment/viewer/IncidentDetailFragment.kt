/*
 * Shows one incident passed in the fragment arguments under "Ticket_Item" and offers the actions
 * allowed in its state. createBinding builds the ScrollFormBinding by hand from the inflated
 * layout. setupViews reads the incident and registers the activity-result launchers, and
 * onViewCreated fills the header texts, status colours and a list of labelled rows chosen by the
 * incident's category kind. onViewsReady attaches observers to the session and repository events,
 * then requests the server attachments for the incident's sysId. Photos and PDFs picked for a
 * comment collect in thumbnails, which thumbnailAdapter displays, and tapping a server attachment
 * calls invoke, which opens Do_Pr_Ac.
 */
package app.attachment.viewer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.async.ApiClient
import app.async.RequestLambda
import attachments.TicketAttachment
import category.FormTypeSafety
import attachments.AttachmentAdapter
import category.FormTypeSchoolOrBuilding
import category.FormTypeFallback
import category.FacilityCategory
import category.FormTypeAdditional
import category.FormTypeEducation
import category.FormTypeGeneral
import category.FormTypeOther
import category.FormTypeSecurity
import app.guard.BaseBindingFragment
import app.guard.SingleLiveEvent
import java.io.File
import app.prefs.PrefsStore
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.UnifiedSupportApp
import sa.gov.dalvorix.unifiedsupport.model.attachments.Attachment
import sa.gov.dalvorix.unifiedsupport.model.incident.IncidentEntity
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedButton
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedEditText
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView
import sa.gov.dalvorix.unifiedsupport.ui.custom.SvgImageView
import sa.gov.dalvorix.unifiedsupport.ui.ticketdetials.Do_Pr_Ac
import app.session.KotlinSupport
import app.auth.signin.ActionHandler
import app.auth.signin.AttachmentActionsBinding
import app.auth.signin.ScrollFormBinding
import app.auth.signin.ToolbarBinding

/**
 * The class is also a function of Attachment, so the fragment itself can be handed to code that
 * expects an attachment-click callback, and invoke below then runs for the tapped item.
 */
class IncidentDetailFragment : BaseBindingFragment<ScrollFormBinding, ApiClient>(), (Attachment) -> Unit {

    /**
     * Stays null until setupViews reads it from the arguments. onViewCreated stops early while it
     * is null, and invoke dereferences it with !!, so a tap without an incident throws.
     */
    var incident: IncidentEntity? = null
    /**
     * Created in onViewCreated over the thumbnails list, so it can only be notified (for example
     * by postOnMainThread) after onViewCreated has run.
     */
    lateinit var thumbnailAdapter: AttachmentAdapter

    /**
     * All launchers are assigned in setupViews, because a fragment accepts
     * registerForActivityResult only before it reaches the started state.
     */
    private lateinit var takePictureLauncher: ActivityResultLauncher<Uri>
    lateinit var pickImageLauncher: ActivityResultLauncher<PickVisualMediaRequest>
    lateinit var pickPdfLauncher: ActivityResultLauncher<Intent>
    private lateinit var startActivityLauncher: ActivityResultLauncher<Intent>
    lateinit var requestCameraPermissionLauncher: ActivityResultLauncher<String>
    /**
     * TakePicture reports only a Boolean, so the location of the new photo has to be kept here
     * between launchCamera and the camera result.
     */
    var photoUri: Uri? = null
    /**
     * Replaced with a new ActionHandler on each setupViews call, using the fragment's current
     * context.
     */
    lateinit var attachmentHelper: ActionHandler

    // New photos and PDFs picked on this screen; they are sent with the comment (IncidentActionLambda 0).
    val thumbnails = ArrayList<TicketAttachment>()
    /**
     * Counts the new picks only; server attachments are shown in their own list.
     */
    val maxThumbnails = 3
    /**
     * Selects which set of labelled rows onViewCreated builds, through the when over categoryKind.
     */
    private var categoryKind: KotlinSupport = FormTypeFallback

    /**
     * Each view is looked up by id, and a lookup that finds nothing ends in missingView. A layout
     * without any of these ids therefore fails here, at view creation, rather than on first use.
     * The lookups whose result is not kept still make their view required.
     */
    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?): ScrollFormBinding {
        // attachToRoot is false because the fragment adds the returned root to container itself,
        // so passing true would attach it twice.
        val root = inflater.inflate(R.layout.fragment_scroll_form, container, false)

        // Same failure as generated view binding code when a required view is absent
        fun missingView(parent: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        val backButton = ViewBindings.findChildViewById<ImageButton>(root, R.id.backButton)
            ?: missingView(root, R.id.backButton)
        val btnRate = ViewBindings.findChildViewById<ImageButton>(root, R.id.btnRate)
            ?: missingView(root, R.id.btnRate)
        val submitButton = ViewBindings.findChildViewById<FontedButton>(root, R.id.submitButton)
            ?: missingView(root, R.id.submitButton)
        ViewBindings.findChildViewById<CheckBox>(root, R.id.checkbox)
            ?: missingView(root, R.id.checkbox)
        val icon = ViewBindings.findChildViewById<SvgImageView>(root, R.id.icon)
            ?: missingView(root, R.id.icon)

        // The header and the footer each contain views with the ids textInput, inputLayout,
        // actionRow and commentLabel. The lookups for these are scoped to headerView or
        // footerView, so each block gets its own copy rather than the first match under root.
        val headerView = ViewBindings.findChildViewById<View>(root, R.id.header)
            ?: missingView(root, R.id.header)
        val attachButton = ViewBindings.findChildViewById<FontedButton>(headerView, R.id.attachButton)
            ?: missingView(headerView, R.id.attachButton)
        val cameraButton = ViewBindings.findChildViewById<ImageButton>(headerView, R.id.cameraButton)
            ?: missingView(headerView, R.id.cameraButton)
        val galleryButton = ViewBindings.findChildViewById<ImageButton>(headerView, R.id.galleryButton)
            ?: missingView(headerView, R.id.galleryButton)
        val cancelButton = ViewBindings.findChildViewById<FontedButton>(headerView, R.id.cancelButton)
            ?: missingView(headerView, R.id.cancelButton)
        val saveButton = ViewBindings.findChildViewById<ImageButton>(headerView, R.id.saveButton)
            ?: missingView(headerView, R.id.saveButton)
        val headerTextInput = ViewBindings.findChildViewById<FontedEditText>(headerView, R.id.textInput)
            ?: missingView(headerView, R.id.textInput)
        ViewBindings.findChildViewById<LinearLayout>(headerView, R.id.inputLayout)
            ?: missingView(headerView, R.id.inputLayout)
        val headerActionRow = ViewBindings.findChildViewById<LinearLayout>(headerView, R.id.actionRow)
            ?: missingView(headerView, R.id.actionRow)
        val headerThumbnailList = ViewBindings.findChildViewById<RecyclerView>(headerView, R.id.thumbnailList)
            ?: missingView(headerView, R.id.thumbnailList)
        ViewBindings.findChildViewById<FontedTextView>(headerView, R.id.attachmentsLabel)
            ?: missingView(headerView, R.id.attachmentsLabel)
        ViewBindings.findChildViewById<FontedTextView>(headerView, R.id.commentLabel)
            ?: missingView(headerView, R.id.commentLabel)
        // The casts to LinearLayout here and for the footer throw ClassCastException if the header
        // or footer root in the layout is a different view type.
        val header = AttachmentActionsBinding(
            headerView as LinearLayout,
            attachButton,
            cameraButton,
            galleryButton,
            cancelButton,
            saveButton,
            headerTextInput,
            headerActionRow,
            headerThumbnailList
        )

        val footerView = ViewBindings.findChildViewById<View>(root, R.id.footer)
            ?: missingView(root, R.id.footer)
        val footerTitle = ViewBindings.findChildViewById<FontedButton>(footerView, R.id.title)
            ?: missingView(footerView, R.id.title)
        val footerHeader = ViewBindings.findChildViewById<FontedButton>(footerView, R.id.discussionButton)
            ?: missingView(footerView, R.id.discussionButton)
        val footerTextInput = ViewBindings.findChildViewById<FontedEditText>(footerView, R.id.textInput)
            ?: missingView(footerView, R.id.textInput)
        ViewBindings.findChildViewById<LinearLayout>(footerView, R.id.inputLayout)
            ?: missingView(footerView, R.id.inputLayout)
        val footerActionRow = ViewBindings.findChildViewById<LinearLayout>(footerView, R.id.actionRow)
            ?: missingView(footerView, R.id.actionRow)
        ViewBindings.findChildViewById<FontedTextView>(footerView, R.id.commentLabel)
            ?: missingView(footerView, R.id.commentLabel)
        val footer = ToolbarBinding(
            footerView as LinearLayout,
            footerTitle,
            footerHeader,
            footerTextInput,
            footerActionRow,
            0
        )

        val summaryContainer = ViewBindings.findChildViewById<LinearLayout>(root, R.id.summaryContainer)
            ?: missingView(root, R.id.summaryContainer)
        // This is the attachmentList view under root, a separate RecyclerView from the header's
        // thumbnailList found above.
        val thumbnailList = ViewBindings.findChildViewById<RecyclerView>(root, R.id.attachmentList)
            ?: missingView(root, R.id.attachmentList)
        val titleText = ViewBindings.findChildViewById<FontedTextView>(root, R.id.titleText)
            ?: missingView(root, R.id.titleText)
        val subtitleText = ViewBindings.findChildViewById<FontedTextView>(root, R.id.subtitleText)
            ?: missingView(root, R.id.subtitleText)
        val dateText = ViewBindings.findChildViewById<FontedTextView>(root, R.id.dateText)
            ?: missingView(root, R.id.dateText)
        val statusText = ViewBindings.findChildViewById<FontedTextView>(root, R.id.statusText)
            ?: missingView(root, R.id.statusText)
        val valueText = ViewBindings.findChildViewById<FontedTextView>(root, R.id.valueText)
            ?: missingView(root, R.id.valueText)
        val noteText = ViewBindings.findChildViewById<FontedTextView>(root, R.id.noteText)
            ?: missingView(root, R.id.noteText)
        val divider = ViewBindings.findChildViewById<View>(root, R.id.divider)
            ?: missingView(root, R.id.divider)

        // The layout's root view must be a ScrollView, or this cast throws.
        return ScrollFormBinding(
            root as ScrollView,
            backButton,
            btnRate,
            submitButton,
            icon,
            header,
            footer,
            summaryContainer,
            thumbnailList,
            titleText,
            subtitleText,
            dateText,
            statusText,
            valueText,
            noteText,
            divider
        )
    }

    override fun getViewModelClass(): Class<ApiClient> = ApiClient::class.java

    override fun onViewsReady() {
        // The !! on sessionManager here, and on repository below, throws if the view model has not
        // set them. Observers are added each time the view is created, and each new set is tied to
        // the current viewLifecycleOwner.
        with(viewModel.sessionManager!!) {
            // Each event is created on first use so there is always something to observe.
            // Observing with viewLifecycleOwner drops the observer when the view is destroyed.
            // Survey questions (rate, TokenCallback 1) open the rating sheet.
            if (userResult == null) userResult = SingleLiveEvent()
            userResult!!.observe(viewLifecycleOwner) { ResponseHandlerLambda(this@IncidentDetailFragment, 2).invoke(it) }
        }
        // Action answers (IncidentResponse): reject → detailResult, cancel → updateResult,
        // accept → statusResult, comment → the RequestCallback event; success shows the timed
        // dialog and returns RESULT_OK.
        with(viewModel.repository!!) {
            if (detailResult == null) detailResult = SingleLiveEvent()
            detailResult!!.observe(viewLifecycleOwner) { ResponseHandlerLambda(this@IncidentDetailFragment, 3).invoke(it) }
        }
        with(viewModel.repository!!) {
            if (incidentsResult == null) incidentsResult = SingleLiveEvent()
            incidentsResult!!.observe(viewLifecycleOwner) { ResponseHandlerLambda(this@IncidentDetailFragment, 4).invoke(it) }
        }
        with(viewModel.repository!!) {
            if (updateResult == null) updateResult = SingleLiveEvent()
            updateResult!!.observe(viewLifecycleOwner) { ResponseHandlerLambda(this@IncidentDetailFragment, 5).invoke(it) }
        }
        with(viewModel.repository!!) {
            if (requestsResult == null) requestsResult = SingleLiveEvent()
            requestsResult!!.observe(viewLifecycleOwner) { ResponseHandlerLambda(this@IncidentDetailFragment, 6).invoke(it) }
        }
        with(viewModel.repository!!) {
            if (statusResult == null) statusResult = SingleLiveEvent()
            // Uses the same handler index as requestsResult, so both events are answered the same
            // way.
            statusResult!!.observe(viewLifecycleOwner) { ResponseHandlerLambda(this@IncidentDetailFragment, 6).invoke(it) }
        }
        with(viewModel.repository!!) {
            if (createResult == null) createResult = SingleLiveEvent()
            createResult!!.observe(viewLifecycleOwner) { ResponseHandlerLambda(this@IncidentDetailFragment, 7).invoke(it) }
        }
        // Server attachments (GET attachments/{sysId}) fill the attachment strip.
        with(viewModel.repository!!) {
            if (listResult == null) listResult = SingleLiveEvent()
            listResult!!.observe(viewLifecycleOwner) { ResponseHandlerLambda(this@IncidentDetailFragment, 8).invoke(it) }
            // Failures (and "9999", the forced sign-out) of every call above
            errors.observe(viewLifecycleOwner) { ResponseHandlerLambda(this@IncidentDetailFragment, 9).invoke(it) }
        }
        // Without an incident or a sysId, onViewsReady returns here: the observers stay registered
        // but no attachment list is requested.
        val sysId = incident?.sysId ?: return
        // Loaded after the observers exist, so the answer has a listener.
        RequestLambda(viewModel.repository!!, sysId, 1).invoke()
    }

    /**
     * An action succeeded: the timed success dialog shows, then the screen closes with RESULT_OK
     * so the caller reloads its list.
     */
    fun onActionSucceeded() {
        // setResult is called before finish so that the caller receives RESULT_OK. The finish is
        // posted 4000 ms (4 s) later so the dialog stays visible that long. The activity is
        // captured now, so the delayed finish still reaches it even if the fragment's view is gone
        // by then.
        showTimedDialog(requireContext())
        val activity = requireActivity()
        activity.setResult(Activity.RESULT_OK)
        Handler(Looper.getMainLooper()).postDelayed({ activity.finish() }, 4000)
    }

    override fun setupViews() {
        attachmentHelper = ActionHandler(requireContext())

        val bundle = arguments

        // If the arguments lack "Ticket_Item", incident stays null, and onViewCreated then only
        // wires the back and submit buttons.
        if (bundle != null) incident = bundle.getParcelable("Ticket_Item")

        // Hides the whole header panel and the camera button and clears the typed text. The header
        // stays hidden until onViewCreated sets the state panels again.
        binding.header.saveButton.setOnClickListener {
            binding.header.root.visibility = View.GONE
            binding.header.cameraButton.visibility = View.GONE
            binding.header.textInput.setText("")
        }
        // The launcher fields are read only on tap, after setupViews has assigned them below.
        // Camera, gallery and PDF picks: AttachmentClickListener checks the limit of 3 and
        // AttachmentResultHandler adds the pick (camera 0, gallery 1, PDF 2, permission 3).
        binding.header.cameraButton.setOnClickListener(AttachmentClickListener(this, 7))
        binding.header.galleryButton.setOnClickListener(AttachmentClickListener(this, 8))
        binding.header.root.findViewById<ImageButton>(R.id.pdfButton)!!.setOnClickListener(AttachmentClickListener(this, 9))

        // The permission result is only a Boolean telling whether the user granted it, and it goes
        // to handler 3.
        requestCameraPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
                AttachmentResultHandler(this, 3).onActivityResult(isGranted)
            }

        // The camera writes into the file behind the URI given to launch. The callback only learns
        // whether that worked, so handler 0 relies on photoUri, which launchCamera set before
        // launching.
        takePictureLauncher =
            registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
                AttachmentResultHandler(this, 0).onActivityResult(success)
            }

        // Gallery launcher
        pickImageLauncher =
            registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
                AttachmentResultHandler(this, 1).onActivityResult(uri)
            }

        // A generic contract: handler 2 receives the whole ActivityResult, result code and data
        // intent, rather than a ready URI.
        pickPdfLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                AttachmentResultHandler(this, 2).onActivityResult(result)
            }

        // Closes the host activity only when the launched screen answers RESULT_OK; any other
        // result leaves this screen open.
        startActivityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == Activity.RESULT_OK) {
                    requireActivity().finish()
                }
            }

        // Rate: survey questions, then the rating sheet (ResponseHandlerLambda 2)
        binding.nextButton.setOnClickListener(AttachmentClickListener(this, 1))

    }

    override fun invoke(itemAttachment: Attachment) {
        // Both ids travel with the intent. incident!! throws if no incident was read from the
        // arguments.
        val intent = Intent(context, Do_Pr_Ac::class.java)
        intent.putExtra("ATTACHMENT_SYS_ID", itemAttachment.sysId)
        intent.putExtra("INCIDENT_SYS_ID", incident!!.sysId)

        // downloadUrl is fetched directly; downloadLink holds inline Base64, so it is only a
        // fallback (Do_Pr_Ac then loads the file by its id).
        if (itemAttachment.downloadUrl == null) {
            // With a null downloadUrl, file_url carries downloadLink and UseBearer below is true.
            // With a downloadUrl present, file_url carries that URL and UseBearer is false.
            intent.putExtra("file_url", itemAttachment.downloadLink)
        } else {
            intent.putExtra("file_url", itemAttachment.downloadUrl)
        }

        val fileName = itemAttachment.fileName

        // Takes the text after the last dot: "report.pdf" gives "pdf", "scan.tar.gz" gives "gz",
        // and a name with no dot gives the empty string.
        intent.putExtra("FileType", fileName.substringAfterLast('.', ""))
        intent.putExtra("UseBearer", itemAttachment.downloadUrl == null)

        // Started with plain startActivity, so no result comes back to this fragment from the
        // viewer.
        this.startActivity(intent)
    }

    /**
     * Reads the SIZE column of the first row the content resolver returns for the URI and reports
     * it in bytes. If query returns null, the result stays 0. For example, a 1,048,576-byte file
     * yields 1048576.
     */
    fun getFileSize(uri: Uri): Long {
        var size: Long = 0
        val cursor = requireContext().contentResolver.query(uri, null, null, null, null)
        cursor?.let {
            val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
            it.moveToFirst()
            size = it.getLong(sizeIndex)
        }
        // The cursor is closed after the read so its resources are released on every path that
        // produced one.
        cursor?.close()
        return size
    }

    /**
     * 2 × 1024 × 1024 = 2,097,152 bytes (2 MiB), in the same unit as getFileSize.
     */
    val maxFileSize = 2 * 1024 * 1024

    /**
     * Creates an empty file in the app's external Pictures directory, named from the prefix, a
     * number chosen by createTempFile, and ".jpg". If getExternalFilesDir returns null,
     * createTempFile uses the default temporary directory instead.
     */
    fun launchCamera() {
        val directory = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val imageFile = File.createTempFile("IMG_${System.currentTimeMillis()}", ".jpg", directory)
        // The authority must equal the FileProvider authority declared for the app, packageName +
        // ".fileprovider", or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(requireContext(),
            requireContext().packageName + ".fileprovider",
            imageFile)

        // Stored before launch so that the camera result handler can locate the photo.
        photoUri = uri

        takePictureLauncher.launch(uri)
    }

    /**
     * Posting to the main looper lets callers on any thread request a refresh. The index is
     * checked when the posted block runs, not when it is posted. For example, with 2 thumbnails,
     * position 1 refreshes one item, while position 2 or -1 redraws the whole list.
     */
    fun postOnMainThread(position: Int) {
        Handler(Looper.getMainLooper()).post {
            if (position in thumbnails.indices) {
                thumbnailAdapter.notifyItemChanged(position)
            } else {
                thumbnailAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Wired before the incident check, so the back and timeline buttons work even when no
        // incident was passed.
        binding.backButton.setOnClickListener(AttachmentClickListener(this, 0))

        // Timeline (work notes) of this incident
        binding.submitButton.setOnClickListener(AttachmentClickListener(this, 2))

        // incident is set only in setupViews. While it is null, this method stops here, leaving
        // the rows, the adapter and the state panels untouched.
        if (incident == null)
            return

        // Throws if categoryCode is null. The FormTypeFallback default lasts only until this line.
        categoryKind = KotlinSupport.fromCode(incident!!.categoryCode!!)

        val photoURL = incident!!.photoURL
        if (photoURL != null) {
            // The icon is loaded at 100 by 100 only when the incident has a photo URL; otherwise
            // the layout's image stays.
            binding.icon.loadSvg(100, 100, photoURL)
        }

        binding.dateText.text = "${getString(R.string.string_t)} ${incident!!.number}"
        // ratingStatus must be exactly true, so null counts as false. For example, ratingStatus
        // true with stateId "7" shows the rate button, while stateId "6" hides it.
        binding.nextButton.visibility = if (incident!!.ratingStatus == true && incident!!.stateId == "7") View.VISIBLE else View.GONE
        binding.subtitleText.text = incident!!.createdOn
        // Three independent checks. A mobileStateId other than "0", "1" or "2", or null, leaves
        // the layout's default status styling.
        if (incident!!.mobileStateId == "0") {
            binding.noteText.setBackgroundResource(R.drawable.status_new_background)
            binding.divider.setBackgroundColor(requireContext().getColor(R.color.status_new))
            binding.noteText.text = requireContext().getString(R.string.statusne)
        }
        if (incident!!.mobileStateId == "1") {
            binding.noteText.setBackgroundResource(R.drawable.status_inprogress_background)
            binding.divider.setBackgroundColor(requireContext().getColor(R.color.status_inprogress))
            binding.noteText.text = requireContext().getString(R.string.statusip)
        }
        if (incident!!.mobileStateId == "2") {
            binding.noteText.setBackgroundResource(R.drawable.status_closed_background)
            binding.divider.setBackgroundColor(requireContext().getColor(R.color.status_closed))
            binding.noteText.text = requireContext().getString(R.string.statusclosed)
        }
        binding.statusText.text = incident!!.lastComment
        binding.valueText.text = incident!!.lastUpdated

        binding.container.apply {
            // The container is cleared first so that building the rows again does not append
            // duplicates.
            removeAllViews() // Remove existing views
            val keyValuePairs = mutableListOf<Pair<String, String?>>()
            val category = incident?.category
            val entityId = if (PrefsStore.sharedPreferences.getBoolean("SchoolUser", false)) { getString(R.string.labelEntity) } else { getString(R.string.building) }
            val entityValue = if (PrefsStore.sharedPreferences.getBoolean("SchoolUser", false)) { incident!!.schoolName } else { incident!!.building }

            // Only the categories listed below add rows; any other kind leaves keyValuePairs empty
            // and the container keeps its layout visibility.
            when (categoryKind) {
                // Both kinds share the five rows: category, building, entity, short description
                // and full description.
                FormTypeSchoolOrBuilding,
                FormTypeAdditional -> {
                    keyValuePairs.addAll(
                        listOf(
                            Pair(getString(R.string.categoryString), category),
                            Pair(getString(R.string.building), incident!!.building),
                            Pair(getString(R.string.labelEntity), incident!!.schoolName),
                            Pair(getString(R.string.shortDesc), "${incident!!.shortDescription}"),
                            Pair(getString(R.string.fullDesc), incident!!.description)
                        )
                    )
                }

                // The same rows as the general case but without building.
                FormTypeSecurity -> {

                    keyValuePairs.addAll(
                        listOf(
                            Pair(getString(R.string.categoryString), category),
                            Pair(getString(R.string.labelEntity), incident!!.schoolName),
                            Pair(getString(R.string.shortDesc), "${incident!!.shortDescription}"),
                            Pair(getString(R.string.fullDesc), incident!!.description)
                        )
                    )
                }

                // Adds the injury, fatality, time and additional-category rows, and drops pairs
                // with null or empty values before they are added.
                FormTypeSafety -> {
                    keyValuePairs.addAll(
                        listOf(
                            Pair(getString(R.string.categoryString), category),
                            Pair(getString(R.string.building), incident!!.building),
                            Pair(getString(R.string.labelEntity), incident!!.schoolName),
                            Pair(getString(R.string.shortDesc), "${incident!!.shortDescription}"),
                            Pair(getString(R.string.fullDesc), incident!!.description),
                            Pair(getString(R.string.additional_category), incident!!.additionalCategoryForSafetyAndSecurity),
                            Pair(getString(R.string.severity_of_injury), incident!!.severityOfTheInjuries),
                            Pair(getString(R.string.numbers_of_injured_people), incident!!.numberOfInjuredPeople),
                            Pair(getString(R.string.fatalities), incident!!.areThereAnyFatalities),
                            Pair(getString(R.string.time_of_incident), incident!!.timeOfTheIncident),
                            Pair(getString(R.string.numberOfFatalities), incident!!.numberOfFatalities)
                        ).filter { (_, value) ->
                            value != null && value.length > 0
                        }
                    )
                }

                FacilityCategory,
                FormTypeOther,
                FormTypeGeneral,
                FormTypeFallback -> {
                    keyValuePairs.addAll(
                        listOf(
                            Pair(getString(R.string.categoryString), category),
                            Pair(getString(R.string.building), incident!!.building),
                            Pair(getString(R.string.labelEntity), incident!!.schoolName),
                            Pair(getString(R.string.shortDesc), "${incident!!.shortDescription}"),
                            Pair(getString(R.string.fullDesc), incident!!.description)
                        )
                    )
                }

                // The description is split at the first occurrence of the
                // educational_dep_distributor string, called D here. The text before D becomes one
                // details row. Each line from D onward becomes a key/value pair split at its first
                // colon. For example, assuming D holds no colon, "Broken projector\nD:
                // North\nRoom: 12" gives the details "Broken projector", then (D, North) and
                // (Room, 12).
                FormTypeEducation -> {
                    val textData = "${incident!!.description}"
                    val keyValuePairsEducation: MutableList<Pair<String, String?>> = mutableListOf()
                    val distributorIndex = textData.indexOf(getString(R.string.educational_dep_distributor))

                    if (distributorIndex != -1) {

                        val sub = textData.substring(0, distributorIndex)

                        keyValuePairsEducation.add(
                            Pair(getString(R.string.educational_dep_details), sub.trim())
                        )

                        // The substring starts at D itself, so D's own line is the first one
                        // parsed below.
                        val distributorText = textData.substring(distributorIndex)

                        val additionalKeys = distributorText.split("\n")
                        for (n in additionalKeys) {
                            // limit = 2 keeps any further colons inside the value, so "Time:
                            // 10:30" gives the key "Time" and the value "10:30".
                            val keyValue = n.split(":", limit = 2)

                            if (keyValue.size == 2) {

                                val keyPart = keyValue[0].trim()
                                val valuePart = keyValue[1].trim()
                                keyValuePairsEducation.add(Pair(keyPart, valuePart))
                            } else {
                                val keyPart = n.trim()
                                keyValuePairsEducation.add(Pair(keyPart, null))
                            }
                        }

                    } else {
                        keyValuePairsEducation.add(Pair(textData.trim(), null))
                    }

                    // These four fixed rows are filtered like the Safety rows, then come before
                    // the parsed description rows.
                    keyValuePairs.addAll(
                        listOf(
                            Pair(getString(R.string.categoryString), category),
                            Pair(getString(R.string.building), incident!!.building),
                            Pair(getString(R.string.labelEntity), incident!!.schoolName),
                            Pair(getString(R.string.shortDesc), "${incident!!.shortDescription}"),
                        ).filter { (_, value) ->
                            value != null && value.length > 0
                        }
                    )
                    keyValuePairs.addAll(keyValuePairsEducation)
                }
            }

            // Add all key-value pairs to the container dynamically
            for ((key, value) in keyValuePairs) {
                // Pairs with a null or empty value produce no row, in every category.
                if (value.isNullOrEmpty()) continue

                // The spans cover only [0, key.length), so the key is blue, bold and semibold
                // while ": value" keeps the row's own styling. For example, a key of 8 characters
                // is styled over characters 0 to 8.
                val spannable = SpannableString("$key: $value")
                spannable.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorblue
                        )
                    ),
                    0,
                    key.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(StyleSpan(Typeface.BOLD), 0, key.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val keyFont = ResourcesCompat.getFont(requireContext(), R.font.open_sans_semibold)
                spannable.setSpan(keyFont?.let { TypefaceSpan(it) }, 0, key.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                val row = FontedTextView(requireContext()).apply {
                    setText(spannable)
                    textSize = 16f
                    setPadding(5, 5, 5, 5)
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.colorwhite))
                    typeface = ResourcesCompat.getFont(requireContext(), R.font.open_sans_bold)
                    // Gravity.RIGHT aligns rows to the right regardless of layout direction,
                    // unlike END.
                    gravity = Gravity.RIGHT
                }
                addView(row)
            }

            // The container becomes visible only when at least one row was added; otherwise it
            // keeps whatever visibility the layout gave it.
            if (childCount > 0) {
                visibility = View.VISIBLE
            }
        }

        // The two callbacks send item events to ResponseHandlerLambda with indexes 1 and 0.
        thumbnailAdapter = AttachmentAdapter(
            thumbnails,
            { ResponseHandlerLambda(this, 1).invoke(it) },
            { ResponseHandlerLambda(this, 0).invoke(it) },
            true
        )

        // Evaluated once, here; picks added later do not change titleText's visibility through
        // this line.
        binding.titleText.visibility = if (thumbnails.isEmpty()) View.GONE else View.VISIBLE
        binding.header.thumbnailList.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.header.thumbnailList.adapter = thumbnailAdapter
        // "1" shows the header with its action row, attach button and input, and hides the footer.
        // "2" shows the header without the cancel button and leaves the footer as the layout set
        // it. "6" shows only the footer. Any other state hides both panels.
        when (incident!!.stateId) {
            "1" -> {
                binding.footer.root.visibility = View.GONE
                binding.header.root.visibility = View.VISIBLE
                binding.header.actionRow.visibility = View.VISIBLE
                binding.header.attachButton.visibility = View.VISIBLE
                binding.header.textInput.visibility = View.VISIBLE
            }

            "2" -> {
                binding.header.root.visibility = View.VISIBLE
                binding.header.cancelButton.visibility = View.GONE
            }

            "6" -> {
                binding.footer.root.visibility = View.VISIBLE
                binding.footer.footer.visibility = View.VISIBLE
                binding.header.root.visibility = View.GONE
            }

            else -> {
                binding.footer.root.visibility = View.GONE
                binding.header.root.visibility = View.GONE
            }
        }

        // State 6 (solved): accept, or reject with the reason typed in the footer
        (binding.footer.header as View).setOnClickListener(AttachmentClickListener(this, 4))
        // The footer's title button also opens one of the state-6 actions.
        binding.footer.title.setOnClickListener(AttachmentClickListener(this, 5))

        // States 1-3: cancel with the reason typed in the header
        binding.header.cancelButton.setOnClickListener(AttachmentClickListener(this, 3))

        // Comment with the picked photos and PDFs (IncidentActionLambda 0)
        binding.header.attachButton.setOnClickListener(AttachmentClickListener(this, 6))
    }

}
