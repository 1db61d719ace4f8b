/*
 * Turns each Retrofit reply for the calls RequestLambda sends into a value posted on one
 * IncidentViewModel LiveData. Every slot follows the same three paths. A successful response with
 * a body posts the body. A 401 asks IncidentViewModel.refreshThen to run a rebuilt RequestLambda.
 * Anything else posts null to the slot plus "error" to errors. Values go out through postValue,
 * which may be called from any thread. Each retry carries a fresh callback with the same slot, so
 * a further 401 repeats the refresh.
 */
package app.async

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * resultSlot chooses the target: 0 is result, 1 is listResult, 2 is creationResult, and anything
 * else is statusResult. These match the ids used by RequestLambda.
 */
class ResponseCallback<T>(
    val vm: IncidentViewModel,
    val targetSysId: String,
    val resultSlot: Int
) : Callback<T> {
    /**
     * Transport failures take only the error path; with no response code, there is no 401 retry.
     */
    override fun onFailure(call: Call<T>, t: Throwable) {
        when (resultSlot) {
            0 -> {
                vm.result!!.postValue(null)
                vm.errors.postValue("error")
            }
            1 -> {
                vm.listResult!!.postValue(null)
                vm.errors.postValue("error")
            }
            2 -> {
                vm.creationResult!!.postValue(null)
                vm.errors.postValue("error")
            }
            else -> {
                vm.statusResult!!.postValue(null)
                vm.errors.postValue("error")
            }
        }
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        when (resultSlot) {
            0 -> {
                val successful = CommonUtils.isCallSuccessful(call, "call", response, "response")
                // A 2xx reply whose body is null skips both the body branch and the 401 branch and
                // is reported as an error.
                if (successful && response.body() != null) {
                    vm.result!!.postValue(response.body())
                } else if (response.code() == 401) {
                    // On 401 the token is refreshed and the same request is rebuilt from
                    // `targetSysId` and this id, then sent again.
                    IncidentViewModel.refreshThen(vm, RequestLambda(vm, targetSysId, 0))
                } else {
                    vm.result!!.postValue(null)
                    vm.errors.postValue("error")
                }
            }
            1 -> {
                val successful = CommonUtils.isCallSuccessful(call, "call", response, "response")
                if (successful && response.body() != null) {
                    vm.listResult!!.postValue(response.body())
                } else if (response.code() == 401) {
                    // The retry id equals this slot, so the rebuilt request is again
                    // getAttachments and its reply lands in listResult again.
                    IncidentViewModel.refreshThen(vm, RequestLambda(vm, targetSysId, 1))
                } else {
                    vm.listResult!!.postValue(null)
                    vm.errors.postValue("error")
                }
            }
            2 -> {
                val successful = CommonUtils.isCallSuccessful(call, "call", response, "response")
                if (successful && response.body() != null) {
                    vm.creationResult!!.postValue(response.body())
                } else if (response.code() == 401) {
                    // Slot 2 retries with id 2, which RequestLambda maps to getNestedLevels with
                    // the "ar" argument.
                    IncidentViewModel.refreshThen(vm, RequestLambda(vm, targetSysId, 2))
                } else {
                    vm.creationResult!!.postValue(null)
                    vm.errors.postValue("error")
                }
            }
            else -> {
                // Any resultSlot outside 0..2 is handled here, and a retry uses id 3.
                val successful = CommonUtils.isCallSuccessful(call, "call", response, "response")
                if (successful && response.body() != null) {
                    vm.statusResult!!.postValue(response.body())
                } else if (response.code() == 401) {
                    IncidentViewModel.refreshThen(vm, RequestLambda(vm, targetSysId, 3))
                } else {
                    vm.statusResult!!.postValue(null)
                    vm.errors.postValue("error")
                }
            }
        }
    }
}
