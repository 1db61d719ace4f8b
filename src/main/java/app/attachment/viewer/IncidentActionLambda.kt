/*
 * Runs one incident action chosen by kind: 0 updates the incident with a work note and every
 * thumbnail as an attachment, 1 cancels it, 2 accepts it, and any other kind rejects it. Each
 * branch shows the progress dialog first, reads any text it needs from the form binding, and
 * builds a service call keyed by the incident's sysId. It then enqueues that call with a callback
 * that holds the view model's repository, so the answer is handled in that callback and not here.
 */
package app.attachment.viewer

import app.api.ServiceFactory
import app.async.IncidentResponseCallback
import app.async.ResponseCallback
import app.auth.signin.RequestCallback
import app.auth.signin.ScrollFormBinding
import sa.gov.dalvorix.unifiedsupport.model.modifyincident.IncidentRequest
import sa.gov.dalvorix.unifiedsupport.model.updateincident.UpdateIncidentAttachment
import sa.gov.dalvorix.unifiedsupport.model.updateincident.UpdateIncidentRequest
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedEditText

class IncidentActionLambda(
    private val fragment: IncidentDetailFragment,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                fragment.showProgressDialog(fragment.requireContext())
                // Each thumbnail becomes an UpdateIncidentAttachment of its file name and base64
                // data; with no thumbnails, the update is still sent with an empty list.
                val attachments = fragment.thumbnails.map { att ->
                    UpdateIncidentAttachment(att.fileName, att.base64Data)
                }
                // The comment is typed in the header input.
                val workNote = (fragment.binding as ScrollFormBinding).header.textInput.text.toString()
                val request = UpdateIncidentRequest(workNote, attachments)
                val viewModel = fragment.viewModel
                // The incident, its sysId, the repository and the created call must all be
                // non-null; any null makes !! throw NullPointerException, and the request is not
                // sent.
                val sysId = fragment.incident!!.sysId!!
                val repository = viewModel.repository!!
                val call = ServiceFactory.createService().updateIncident(sysId, request)!!
                call.enqueue(RequestCallback(repository, 5, sysId, request))
            }
            1 -> {
                fragment.showProgressDialog(fragment.requireContext())
                val viewModel = fragment.viewModel
                val sysId = fragment.incident!!.sysId!!
                // The cancel reason is typed in the header input.
                val group = ((fragment.binding as ScrollFormBinding).header.textInput as FontedEditText).text.toString()
                val repository = viewModel.repository!!
                val request = IncidentRequest(group)
                val call = ServiceFactory.createService().cancelIncident(sysId, request)!!
                call.enqueue(IncidentResponseCallback(repository, sysId, request, 1))
            }
            2 -> {
                fragment.showProgressDialog(fragment.requireContext())
                val viewModel = fragment.viewModel
                val sysId = fragment.incident!!.sysId!!
                val repository = viewModel.repository!!
                val call = ServiceFactory.createService().acceptIncident(sysId)!!
                // Id 3: the answer goes to statusResult and a 401 retries acceptIncident.
                call.enqueue(ResponseCallback(repository, sysId, 3))
            }
            else -> {
                fragment.showProgressDialog(fragment.requireContext())
                val viewModel = fragment.viewModel
                val sysId = fragment.incident!!.sysId!!
                // The reject reason is typed in the footer input.
                val comment = ((fragment.binding as ScrollFormBinding).footer.body as FontedEditText).text.toString()
                val repository = viewModel.repository!!
                val request = IncidentRequest(comment)
                val call = ServiceFactory.createService().rejectIncident(sysId, request)!!
                // Cancel and reject share IncidentResponseCallback and differ only in its last
                // argument, the service method and which input supplies the text.
                call.enqueue(IncidentResponseCallback(repository, sysId, request, 0))
            }
        }
    }
}
