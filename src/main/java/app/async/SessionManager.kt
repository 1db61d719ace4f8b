/*
 * Holds the observable request results and the token-refresh queue used by TokenCallback,
 * RefreshCallback and the deferred request objects. A request that gets a 401 passes a Function0
 * that repeats it to refreshThen, and the first such caller starts the refresh. RefreshCallback
 * then either runs every queued action or drops them all and posts an error. Unlike
 * RetryingSessionManager, no retry count limits the refreshes.
 */
package app.async

import app.api.ServiceFactory
import app.auth.signin.DialogHolder
import app.guard.SingleLiveEvent
import app.prefs.PrefsStore
import app.survey.SubmitSurveyRequest
import attachments.TicketAttachment
import sa.gov.dalvorix.unifiedsupport.model.AttachmentRequest

class SessionManager {

    val errors = SingleLiveEvent<Any?>()

    var profileResult: SingleLiveEvent<Any?>? = null

    var incidentsResult: SingleLiveEvent<Any?>? = null

    var requestsResult: SingleLiveEvent<Any?>? = null

    var detailResult: SingleLiveEvent<Any?>? = null

    var updateResult: SingleLiveEvent<Any?>? = null

    var statusResult: SingleLiveEvent<Any?>? = null

    var cachedResult: SingleLiveEvent<Any?>? = null

    var searchResult: SingleLiveEvent<Any?>? = null

    var userResult: SingleLiveEvent<Any?>? = null

    var listResult: SingleLiveEvent<Any?>? = null

    var createResult: SingleLiveEvent<Any?>? = null

    // The names callers use for the events above.
    var result: SingleLiveEvent<Any?>?
        get() = incidentsResult
        set(value) { incidentsResult = value }

    var creationResult: SingleLiveEvent<Any?>?
        get() = createResult
        set(value) { createResult = value }

    /** The category tree of the ticket form (ServiceFieldsCallback → Ca_Ac). */
    var servicesEvent: SingleLiveEvent<Any?>? = null

    @Volatile
    var refreshing: Boolean = false

    /**
     * Accessed only inside synchronized(lock), by refreshThen and by RefreshCallback.
     */
    val pendingActions = ArrayDeque<Function0<*>>()

    val lock = Any()

    /**
     * Creates the cached event on first read and returns that same event afterwards. An event
     * already assigned to cachedResult is returned as it is.
     */
    val cache: SingleLiveEvent<Any?>
        get() = cachedResult ?: SingleLiveEvent<Any?>().also {
            cachedResult = it
        }

    /** Loads the incident's attachments into listResult (RequestLambda id 1). */
    fun getAttachments(sysId: String) {
        RequestLambda(this, sysId, 1).invoke()
    }

    fun loadIncident(
        submitSurveyRequest: SubmitSurveyRequest,
        sysId: String
    ) {
        // The rating call's response goes to DialogHolder with id 4, together with this manager,
        // the sysId and the request.
        ServiceFactory.createService()
            .rateIncident(submitSurveyRequest, sysId)!!
            .enqueue(
                DialogHolder(
                    this,
                    4,
                    sysId,
                    submitSurveyRequest
                )
            )
    }

    companion object {

        @Volatile
        private var instance: SessionManager? = null

        /** The request form of the picked attachments (TicketAttachment: file name and base64 content). */
        @JvmStatic
        fun mapAttachments(attachments: List<*>?): List<AttachmentRequest> =
            attachments.orEmpty().map {
                // Every element must be a TicketAttachment, or the cast throws ClassCastException.
                // A null list maps to an empty one.
                val attachment = it as TicketAttachment
                AttachmentRequest(attachment.base64Data, attachment.fileName)
            }

        // Queues the action; only the first caller starts a token refresh
        fun refreshThen(sessionManager: SessionManager, action: Function0<*>) {
            // While a refresh is running, the action only joins the queue. RefreshCallback kind 0
            // runs it after the new tokens are saved, and kind 1 discards it.
            synchronized(sessionManager.lock) {
                sessionManager.pendingActions.addLast(action)
                if (sessionManager.refreshing) {
                    return
                }
                sessionManager.refreshing = true
            }
            OAuthClient.prepare()
            // The refresh token is read from shared preferences, where RefreshCallback writes the
            // new one after each successful refresh.
            val storedToken = PrefsStore.sharedPreferences
                .getString("refresh_token", "")
            OAuthClient
                .refreshToken(
                    storedToken ?: "",
                    RefreshCallback(sessionManager, 0),
                    RefreshCallback(sessionManager, 1)
                )
        }
    }
}
