package app.async

import app.api.UnifiedSupportApi as Api
import app.api.ServiceFactory

/**
 * requestId selects the call: 0 accepts the incident, 1 is attachments, 2 is change search, and any
 * other value is work notes. The same number is passed to ResponseCallback so the result lands in
 * the matching LiveData.
 */
class RequestLambda(val vm: IncidentViewModel, val id: String, val requestId: Int) : () -> Unit {
    override fun invoke() {
        when (requestId) {
            0 -> {
                val service: Api = ServiceFactory.createService()
                val call = service.acceptIncident(id)!!
                call.enqueue(ResponseCallback(vm, id, 0))
            }
            1 -> {
                val service: Api = ServiceFactory.createService()
                service.getAttachments(id).enqueue(ResponseCallback(vm, id, 1))
            }
            2 -> {
                val service: Api = ServiceFactory.createService()
                val call = service.getNestedLevels(id, "ar")!!
                call.enqueue(ResponseCallback(vm, id, 2))
            }
            else -> {
                // Every requestId outside 0..2 ends up here with callback id 3.
                val service: Api = ServiceFactory.createService()
                val call = service.getWorkNotes(id)!!
                call.enqueue(ResponseCallback(vm, id, 3))
            }
        }
    }
}
