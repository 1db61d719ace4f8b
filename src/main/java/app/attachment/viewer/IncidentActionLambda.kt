package app.attachment.viewer

import app.api.ServiceFactory
import app.async.ApiClient
import app.async.IncidentResponseCallback
import app.async.ResponseCallback
import app.auth.signin.RequestCallback
import app.auth.signin.ScrollFormBinding
import sa.gov.dalvorix.unifiedsupport.model.modifyincident.IncidentRequest
import sa.gov.dalvorix.unifiedsupport.model.updateincident.UpdateIncidentAttachment
import sa.gov.dalvorix.unifiedsupport.model.updateincident.UpdateIncidentRequest
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedEditText

/**
 * Kind 0 sends a work note with attachments, 1 reassigns, 2 sends to owner, and any other value
 * saves form responses.
 */
class IncidentActionLambda(
    private val fragment: IncidentDetailFragment,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                // The progress dialog is shown before the asynchronous call and is not dismissed
                // here.
                fragment.showProgressDialog(fragment.requireContext())
                // Every current thumbnail is sent. With no thumbnails, the note goes out with an
                // empty attachment list.
                val attachments = fragment.thumbnails.map { att ->
                    UpdateIncidentAttachment(att.fileName, att.base64Data)
                }
                // Kind 0 and the default branch read the same header.footer text field.
                val workNote = (fragment.binding as ScrollFormBinding).header.footer.text.toString()
                val request = UpdateIncidentRequest(workNote, attachments)
                val viewModel = fragment.viewModel as ApiClient
                // Incident, repository and the call must all be non-null, or the !! throws before
                // anything is enqueued.
                val sysId = fragment.incident!!.sysId
                val repository = viewModel.repository!!
                val call = ServiceFactory.getApi().updateWorkNote(sysId, request)!!
                // The callback receives the repository, sysId, the request and a numeric kind.
                call.enqueue(RequestCallback(repository, 5, sysId, request))
            }
            1 -> {
                fragment.showProgressDialog(fragment.requireContext())
                val viewModel = fragment.viewModel as ApiClient
                val sysId = fragment.incident!!.sysId
                val group = ((fragment.binding as ScrollFormBinding).footer.icon as FontedEditText).text.toString()
                val repository = viewModel.repository!!
                val request = IncidentRequest(group)
                val call = ServiceFactory.getApi().reassignIncident(sysId, request)!!
                call.enqueue(IncidentResponseCallback(repository, sysId, request, 1))
            }
            2 -> {
                fragment.showProgressDialog(fragment.requireContext())
                val viewModel = fragment.viewModel as ApiClient
                val sysId = fragment.incident!!.sysId
                val repository = viewModel.repository!!
                val call = ServiceFactory.getApi().sendToOwner(sysId)!!
                call.enqueue(ResponseCallback(repository, sysId, 0))
            }
            else -> {
                fragment.showProgressDialog(fragment.requireContext())
                val viewModel = fragment.viewModel as ApiClient
                val sysId = fragment.incident!!.sysId
                val comment = (fragment.binding as ScrollFormBinding).header.footer.text.toString()
                val repository = viewModel.repository!!
                val request = IncidentRequest(comment)
                val call = ServiceFactory.getApi().saveFormResponses(sysId, request)!!
                call.enqueue(IncidentResponseCallback(repository, sysId, request, 0))
            }
        }
    }
}
