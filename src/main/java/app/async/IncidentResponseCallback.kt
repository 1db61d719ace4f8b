/*
 * Posts the outcome of the reject or cancel call that IncidentRequestLambda sends into
 * IncidentViewModel: responseId 0 writes to detailResult and any other value writes to
 * updateResult. A successful response with a body posts that body. A 401 gives
 * IncidentViewModel.refreshThen a new IncidentRequestLambda with the same id, request and number,
 * so the call is sent again after the refresh. Any other reply, and every transport failure, posts
 * null to the slot and "error" to errors.
 */
package app.async

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import sa.gov.dalvorix.unifiedsupport.model.modifyincident.IncidentRequest

class IncidentResponseCallback<T>(
    val vm: IncidentViewModel,
    val id: String,
    val request: IncidentRequest,
    val responseId: Int
) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        when (responseId) {
            0 -> {
                val successful = CommonUtils.isCallSuccessful(call, "call", response, "response")
                // A 2xx reply with a null body fails this test and cannot be a 401, so it lands in
                // the error branch.
                if (successful && response.body() != null) {
                    vm.detailResult!!.postValue(response.body())
                } else if (response.code() == 401) {
                    IncidentViewModel.refreshThen(
                        vm,
                        IncidentRequestLambda(
                            vm,
                            id,
                            request,
                            0
                        )
                    )
                } else {
                    vm.detailResult!!.postValue(null)
                    vm.errors.postValue("error")
                }
            }
            else -> {
                val successful: Boolean = CommonUtils.isCallSuccessful(call, "call", response, "response")
                if (successful && response.body() != null) {
                    vm.updateResult!!.postValue(response.body())
                } else if (response.code() == 401) {
                    IncidentViewModel.refreshThen(
                        vm,
                        IncidentRequestLambda(
                            vm,
                            id,
                            request,
                            1
                        )
                    )
                } else {
                    vm.updateResult!!.postValue(null)
                    vm.errors.postValue("error")
                }
            }
        }
    }

    /**
     * There is no 401 check here, because a transport failure has no response code; it is never
     * retried.
     */
    override fun onFailure(call: Call<T>, t: Throwable) {
        when (responseId) {
            0 -> {
                vm.detailResult!!.postValue(null)
                vm.errors.postValue("error")
            }
            else -> {
                vm.updateResult!!.postValue(null)
                vm.errors.postValue("error")
            }
        }
    }
}
