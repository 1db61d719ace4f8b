/*
 * Deferred incident call for a SessionManager. Kind 0 submits a survey rating through
 * loadIncident. Any other kind sends an update for sysId and hands the response to DialogHolder
 * with id 5, together with the manager, the sysId and the update request.
 */
package app.async

import app.api.ServiceFactory
import app.auth.signin.DialogHolder
import sa.gov.dalvorix.unifiedsupport.model.updateincident.UpdateIncidentRequest
import app.survey.SubmitSurveyRequest

class IncidentTask(
    private val manager: SessionManager,
    private val sysId: String,
    private val request: Any,
    private val kind: Int
) : Function0<Unit> {

    override fun invoke() {
        if (kind == 0) {
            val surveyRequest = request as SubmitSurveyRequest
            manager.loadIncident(surveyRequest, sysId)
        } else {
            val sessionManager = manager
            val updateRequest = request as UpdateIncidentRequest
            val call = ServiceFactory.createService()
                .updateIncident(sysId, updateRequest)
            call!!.enqueue(DialogHolder(sessionManager, 5, sysId, updateRequest))
        }
    }
}
