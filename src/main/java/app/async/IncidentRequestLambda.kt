/*
 * Sends the reject call (requestId 0) or the cancel call (any other value) for one incident. It
 * gives IncidentResponseCallback the same id and body plus a number 0 or 1, so a further 401 can
 * rebuild this lambda and retry.
 */
package app.async

import app.api.UnifiedSupportApi as Api
import app.api.ServiceFactory
import sa.gov.dalvorix.unifiedsupport.model.modifyincident.IncidentRequest

class IncidentRequestLambda(
    val vm: IncidentViewModel,
    val id: String,
    val body: IncidentRequest,
    val requestId: Int
) : () -> Unit {
    override fun invoke() {
        when (requestId) {
            0 -> {
                val service: Api = ServiceFactory.createService()
                val call = service.rejectIncident(id, body)!!
                call.enqueue(IncidentResponseCallback(vm, id, body, 0))
            }
            else -> {
                val service: Api = ServiceFactory.createService()
                val call = service.cancelIncident(id, body)!!
                call.enqueue(IncidentResponseCallback(vm, id, body, 1))
            }
        }
    }
}
