/*
 * Retrofit callback with two modes, chosen by kind. With kind 1 the holder is a SessionManager: a
 * successful body goes to userResult, a 401 queues CallbackRunner kind 0 behind a token refresh,
 * and any other outcome posts "error". With any other kind, the holder is another TokenCallback,
 * and that callback's own holder is the SingleLiveEvent that receives the body, or null on a
 * network failure.
 */
package app.async

import app.guard.SingleLiveEvent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TokenCallback<T> : Callback<T> {
    private val kind: Int
    /**
     * Holds the SessionManager for kind 1 and the inner TokenCallback for other kinds. On an inner
     * callback, it holds the event exposed as success.
     */
    private var holder: Any? = null

    /** The event the result is posted to, when this callback is the holder of a kind-2 one. */
    var success: SingleLiveEvent<Any?>?
        get() = holder as SingleLiveEvent<Any?>?
        set(value) {
            holder = value
        }

    /**
     * Kind 0 with a null holder. Its success event must be set before an outer callback refers to
     * it, or the !! in the outer callback throws.
     */
    constructor() {
        kind = 0
    }

    constructor(holder: Any?, kind: Int) {
        this.kind = kind
        this.holder = holder
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        if (kind == 1) {
            val sessionManager =
                holder as SessionManager
            sessionManager.errors.postValue("error")
        } else {
            // The outer callback reaches into the inner callback's holder. A null success event
            // there makes the !! throw.
            val tokenCallback =
                holder as TokenCallback<*>
            (tokenCallback.holder as SingleLiveEvent<Any?>?)!!.postValue(null)
        }
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (kind == 1) {
            if (CommonUtils.isCallSuccessful(call, "call", response, "response")
                && response.body() != null
            ) {
                val stateMachine =
                    holder as SessionManager
                stateMachine.userResult!!
                    .postValue(response.body())
            } else if (response.code() == 401) {
                val sessionManager =
                    holder as SessionManager
                SessionManager.refreshThen(
                    sessionManager,
                    CallbackRunner(sessionManager, 0)
                )
            } else {
                val sessionManager =
                    holder as SessionManager
                sessionManager.errors
                    .postValue("error")
            }
        } else if (CommonUtils.isCallSuccessful(call, "call", response, "response")
            && response.body() != null
        ) {
            // For kinds other than 1, a response that is not successful or has no body posts
            // nothing. Only onFailure posts null.
            val tokenCallback =
                holder as TokenCallback<*>
            (tokenCallback.holder as SingleLiveEvent<Any?>?)!!.postValue(response.body())
        }
    }

    companion object {

        @Volatile
        private var instance: TokenCallback<*>? = null
    }
}
