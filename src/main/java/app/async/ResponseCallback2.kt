/*
 * Retrofit callback for RetryingSessionManager whose kind picks the LiveData that receives the
 * body. Kinds 0 to 2 post only a successful non-null body. Kinds 3, 4 and 5 also report failures
 * through errors, and on HTTP 401 they queue the matching RefreshRetry with refreshThen, so the
 * request is repeated once the token is refreshed. The nullable LiveData fields are dereferenced
 * with !!, so the field for the kind must be set before the call is enqueued.
 */
package app.async

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResponseCallback2<T>(
    private val manager: RetryingSessionManager,
    private val kind: Int
) : Callback<T> {

    override fun onFailure(call: Call<T>, t: Throwable) {
        when (kind) {
            // Network failures for kinds 0 and 1 are dropped without any post.
            0, 1 -> {
                return
            }
            // A failure of kind 2 posts only to errors, and detailLiveData is left untouched.
            2 -> {
                manager.errors
                    .postValue("error")
                return
            }
            // Kinds 3 to 5 post null to their data event before the error, so observers of that
            // event also see an empty result.
            3 -> {
                manager.refreshListener!!.postValue(null)
                manager.errors.postValue("error")
                return
            }
            4 -> {
                manager.userLiveData!!.postValue(null)
                manager.errors.postValue("error")
                return
            }
            else -> {
                manager.listLiveData!!.postValue(null)
                manager.errors.postValue("error")
            }
        }
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        when (kind) {
            0 -> {
                // Something is posted only when isCallSuccessful returns true and the body is
                // non-null. Otherwise this kind posts nothing at all.
                if (CommonUtils.isCallSuccessful(call, "call", response, "response")
                    && response.body() != null
                ) {
                    manager.updateLiveData!!.postValue(response.body())
                }
                return
            }
            1 -> {
                if (CommonUtils.isCallSuccessful(call, "call", response, "response")
                    && response.body() != null
                ) {
                    manager.statusLiveData!!.postValue(response.body())
                }
                return
            }
            2 -> {
                if (CommonUtils.isCallSuccessful(call, "call", response, "response")
                    && response.body() != null
                ) {
                    manager.detailLiveData!!.postValue(response.body())
                }
                return
            }
            3 -> {
                val successful = CommonUtils.isCallSuccessful(call, "call", response, "response")
                if (successful && response.body() != null) {
                    manager.refreshListener!!.postValue(response.body())
                } else if (response.code() == 401) {
                    RetryingSessionManager.refreshThen(manager, RefreshRetry(manager, 0))
                } else {
                    manager.refreshListener!!.postValue(null)
                    manager.errors.postValue("error")
                }
                return
            }
            4 -> {
                val successful = CommonUtils.isCallSuccessful(call, "call", response, "response")
                if (successful && response.body() != null) {
                    manager.userLiveData!!.postValue(response.body())
                } else if (response.code() == 930) {
                    manager.userLiveData!!.postValue(null)
                } else if (response.code() == 401) {
                    RetryingSessionManager.refreshThen(manager, RefreshRetry(manager, 1))
                } else {
                    // Other failures of kind 4 post only to errors and leave userLiveData
                    // unchanged.
                    manager.errors.postValue("error")
                }
                return
            }
            else -> {
                val successful = CommonUtils.isCallSuccessful(call, "call", response, "response")
                if (successful && response.body() != null) {
                    manager.listLiveData!!.postValue(response.body())
                } else if (response.code() == 401) {
                    RetryingSessionManager.refreshThen(manager, RefreshRetry(manager, 2))
                } else {
                    manager.listLiveData!!.postValue(null)
                    manager.errors.postValue("error")
                }
                return
            }
        }
    }
}
