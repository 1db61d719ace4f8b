/*
 * Reacts to attachment taps and network answers for the incident detail fragment, switching on the
 * kind set at construction. Kinds 0 and 1 act on a TicketAttachment by removing it from the
 * thumbnails or opening it through a chooser. Every other kind first dismisses the progress dialog
 * and then acts only on a usable answer. That action shows the rating sheet, reports a successful
 * incident action, starts Do_Pr_Ac for an attachment, fills the horizontal attachment list or
 * clears the session.
 */
package app.attachment.viewer

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.auth.signin.ScrollFormBinding
import app.prefs.PrefsStore
import app.rating.RatingDialogFragment
import attachments.TicketAttachment
import sa.gov.dalvorix.unifiedsupport.model.attachmentdetails.AttachmentDetailsResponse
import sa.gov.dalvorix.unifiedsupport.model.attachments.Attachment
import sa.gov.dalvorix.unifiedsupport.model.attachments.AttachmentsResponse
import sa.gov.dalvorix.unifiedsupport.model.modifyincident.IncidentResponse
import sa.gov.dalvorix.unifiedsupport.model.rating.GetSurveyQuestionsResponse
import sa.gov.dalvorix.unifiedsupport.ui.login.AU_Ac
import sa.gov.dalvorix.unifiedsupport.ui.ticketdetials.Do_Pr_Ac

/**
 * Kind decides the input cast: 0 and 1 take TicketAttachment, 2 survey questions, 3 to 6
 * IncidentResponse, 7 attachment details, 8 the attachment list, and any other value a String.
 */
class ResponseHandlerLambda(
    private val fragment: IncidentDetailFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(input: Any?) {
        when (kind) {
            0 -> { // remove attachment
                input as TicketAttachment
                // remove drops the first element equal to input, and if none matches, the list
                // stays unchanged; notifyDataSetChanged refreshes every row, so no index of the
                // removed item is needed.
                fragment.thumbnails.remove(input)
                fragment.thumbnailAdapter.notifyDataSetChanged()
            }
            1 -> { // open attachment
                input as TicketAttachment
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = input.uri
                    // The read grant lets the chosen app open the content Uri, and assigning flags
                    // replaces any flags already set on the intent.
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                }
                fragment.startActivity(Intent.createChooser(intent, "فتح"))
            }
            2 -> { // survey questions
                input as GetSurveyQuestionsResponse?
                fragment.dismissProgressDialog()
                // A null answer or any code other than 200 only closes the dialog, and no sheet is
                // shown.
                if (input != null && input.result.code == 200) {
                    val questions = input.result.toQuestions()
                    // incident must be non-null here, but sysId may be null and is then stored as
                    // a null SYS_ID argument.
                    val sysId = fragment.incident!!.sysId
                    RatingDialogFragment().apply {
                        arguments = Bundle().apply {
                            putParcelableArrayList("questions", questions)
                            putString("SYS_ID", sysId)
                        }
                    }.show(fragment.requireActivity().supportFragmentManager, "RatingBottomSheet")
                }
            }
            // Kinds 3 to 6 behave the same: a code of 200 calls onActionSucceeded, and otherwise
            // nothing happens after the dialog closes.
            3 -> {
                input as IncidentResponse?
                fragment.dismissProgressDialog()
                if (input != null && input.result.code == 200) {
                    fragment.onActionSucceeded()
                }
            }
            4 -> {
                input as IncidentResponse?
                fragment.dismissProgressDialog()
                if (input != null && input.result.code == 200) {
                    fragment.onActionSucceeded()
                }
            }
            5 -> {
                input as IncidentResponse?
                fragment.dismissProgressDialog()
                if (input != null && input.result.code == 200) {
                    fragment.onActionSucceeded()
                }
            }
            6 -> {
                input as IncidentResponse?
                fragment.dismissProgressDialog()
                if (input != null && input.result.code == 200) {
                    fragment.onActionSucceeded()
                }
            }
            7 -> { // attachment details
                input as AttachmentDetailsResponse?
                fragment.dismissProgressDialog()
                if (input != null) {
                    val intent = Intent(fragment.context, Do_Pr_Ac::class.java).apply {
                        // downloadLink is preferred, and downloadUrl is used only when the link is
                        // empty or absent.
                        putExtra("ATTACHMENT_SYS_ID", input.result.sysId)
                        // The safe call lets a null incident through, which sends a null
                        // INCIDENT_SYS_ID extra.
                        putExtra("INCIDENT_SYS_ID", fragment.incident?.sysId)
                        if (input.result.downloadLink.isNullOrEmpty()) {
                            putExtra("file_url", input.result.downloadUrl)
                        } else {
                            putExtra("file_url", input.result.downloadLink)
                        }
                        // FileType is the text after the last dot, so "scan.v2.pdf" gives "pdf",
                        // and a name without a dot gives an empty string.
                        putExtra("FileType", input.result.fileName.substringAfterLast('.', ""))
                        // UseBearer depends on downloadUrl alone: it is true whenever downloadUrl
                        // is null or empty, for example when only downloadLink is given.
                        if (input.result.downloadUrl.isNullOrEmpty()) {
                            putExtra("UseBearer", true)
                        } else {
                            putExtra("UseBearer", false)
                        }
                    }
                    fragment.startActivity(intent)
                }
            }
            8 -> { // attachments list
                input as AttachmentsResponse?
                fragment.dismissProgressDialog()
                // A null answer or an empty list leaves the list view and its title as they were.
                if (input != null && input.result.response.isNotEmpty()) {
                    val attachments = input.result.response
                    // A null context, as after the fragment detaches, skips all view updates.
                    if (fragment.context != null) {
                        // The adapter's callback forwards its argument, cast to Attachment, to
                        // fragment.invoke.
                        val adapter = AttachmentAdapter(attachments) { fragment.invoke(it as Attachment) }
                        (fragment.binding as ScrollFormBinding).list.apply {
                            layoutManager = LinearLayoutManager(fragment.context, LinearLayoutManager.HORIZONTAL, false)
                            this.adapter = adapter
                        }
                        if (attachments.isEmpty()) {
                            (fragment.binding as ScrollFormBinding).titleText.visibility = View.GONE
                        } else {
                            (fragment.binding as ScrollFormBinding).titleText.visibility = View.VISIBLE
                        }
                    }
                }
            }
            else -> { // auth check
                input as String?
                fragment.dismissProgressDialog()
                // Only the exact string "9999" ends the session; null or any other value just
                // closes the dialog.
                if (input == "9999") {
                    // View models and preferences are cleared before AU_Ac starts, and finish
                    // removes this activity so that going back does not return to it.
                    fragment.requireActivity().viewModelStore.clear()
                    PrefsStore.clearPreferences()
                    PrefsStore.markLoggedOut()
                    fragment.startActivity(Intent(fragment.context, AU_Ac::class.java))
                    fragment.requireActivity().finish()
                }
            }
        }
    }
}
