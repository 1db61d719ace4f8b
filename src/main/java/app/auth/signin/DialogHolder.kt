package app.auth.signin

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.async.CommonUtils
import app.async.IncidentTask
import app.async.SessionManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.model.rating.RateResponse

/**
 * One class for several roles, chosen by kind:
 * - 0: the rating sheet (root, questionsContainer, submitButton);
 * - 1: an attachment strip row (root, button, valueView);
 * - 3: a screen header (root, destroyDialog, titleView), see [bind];
 * - 4 and 5: the Retrofit callbacks of the rating (rateIncident) and of the incident update
 *   (updateIncident), holding the SessionManager, the sysId and the request that was sent;
 * - 6: the empty placeholder of ContinuationState;
 * - 7: a dialog shown from content (a Context), with its ToolbarBinding.
 */
class DialogHolder : ViewBinding, Callback<Any?> {

    @JvmField
    val kind: Int

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    lateinit var dialog: Dialog

    lateinit var binding: ToolbarBinding

    constructor(first: Any?, kind: Int, second: Any?, third: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    constructor(context: Context) {
        kind = 7
        first = context
    }

    // Names the callers read the slots under.
    val content: Any? get() = first
    val questionsContainer: Any? get() = second
    val submitButton: Any? get() = third
    val button: Any? get() = second
    val valueView: Any? get() = third
    val destroyDialog: Any? get() = second
    val titleView: Any? get() = third

    override fun getRoot(): View = first as View

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        val manager = first as SessionManager
        val sysId = second as String
        val successful = CommonUtils.isCallSuccessful(call, "call", response, "response")
        when (kind) {
            4 -> {
                if (successful && response.body() != null) {
                    // The sheet treats the result code "200" as success.
                    manager.cache.postValue((response.body() as RateResponse).result.code.toString())
                } else if (response.code() == 401) {
                    // The rating is sent again once the token is refreshed.
                    SessionManager.refreshThen(manager, IncidentTask(manager, sysId, third!!, 0))
                } else {
                    manager.cache.postValue(null)
                    manager.errors.postValue("error")
                }
            }
            else -> {
                if (successful && response.body() != null) {
                    manager.updateResult!!.postValue(response.body())
                } else if (response.code() == 401) {
                    // The update is sent again once the token is refreshed.
                    SessionManager.refreshThen(manager, IncidentTask(manager, sysId, third!!, 1))
                } else {
                    manager.updateResult!!.postValue(null)
                    manager.errors.postValue("error")
                }
            }
        }
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        val manager = first as SessionManager
        when (kind) {
            4 -> manager.cache.postValue(null)
            else -> manager.updateResult!!.postValue(null)
        }
        manager.errors.postValue("error")
    }

    companion object {
        /** Binds a header holding a close button (destroyDialog) and a title. */
        @JvmStatic
        fun bind(view: View): DialogHolder {
            var id = R.id.destroyDialog
            val destroyDialog = ViewBindings.findChildViewById<ImageButton>(view, id)
            if (destroyDialog != null) {
                id = R.id.summary_header_title
                val title = ViewBindings.findChildViewById<TextView>(view, id)
                if (title != null) {
                    return DialogHolder(view, 3, destroyDialog, title)
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
    }
}

/**
 * The Retrofit role (kinds 4 and 5) as the Callback type of the call it is given to: the holder
 * answers any response type, so the unchecked cast always holds.
 */
@Suppress("UNCHECKED_CAST")
fun <T> DialogHolder(manager: SessionManager, kind: Int, sysId: String, request: Any): Callback<T> =
    DialogHolder(manager as Any, kind, sysId as Any, request) as Callback<T>
