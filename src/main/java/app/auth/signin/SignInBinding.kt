/*
 * One class plays several roles chosen by variant: a view binding that keeps its views in four
 * untyped slots, a string index table (variant 9), and a Retrofit callback that routes results to
 * handlers held in the slots. The named getters read a slot that depends on the variant, so each
 * screen must read only the names that match the variant that built it. In the string table role,
 * the constructor puts null at index 0. After that, indexOfString hands out the next indexes in
 * order, and readConstantPool fills a new table from a stream. In the callback role, first holds
 * the OAuth client, second the error function, third the success function and fourth the token.
 */
package app.auth.signin

import app.async.ActionHandler
import app.async.LoginInvoker
import app.async.OAuthClient
import app.async.TaskRunnable
import app.async.TokenResponseHandler
import app.errors.BindingException
import app.login.ResultCallbackAdapter
import app.prefs.PrefsStore
import app.reader.DataReader
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedEditText
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView

/**
 * Every slot is cast without a check at the point of use, so a slot holding the wrong type for its
 * variant fails there with a ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
class SignInBinding : ViewBinding, Callback<Any> {

    // Selects which role this instance plays; the slots below are interpreted accordingly.
    @JvmField
    val variant: Int

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    constructor() {
        variant = 8
    }

    constructor(
        rootView: ViewGroup,
        fragment1: View,
        frgmntDialogDelApp: View,
        txtUserName: FontedTextView,
        variant: Int
    ) {
        this.variant = variant
        first = rootView
        second = fragment1
        // The arguments are not stored in the order they are given: the third view goes to fourth
        // and the fourth view goes to third. btnInformation reads fourth and title reads third.
        fourth = frgmntDialogDelApp
        third = txtUserName
    }

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, variant: Int) {
        this.variant = variant
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Builds the string table: first is the ordered list of strings, second maps each string to
     * its index, and third and fourth are only passed into BindingException.
     */
    constructor(third: String?, fourth: String?) {
        variant = 9
        val list = ArrayList<String?>()
        first = list
        second = HashMap<String, Int>()
        this.third = third
        this.fourth = fourth
        // Index 0 is reserved for null.
        list.add(null)
    }

    /**
     * Returns one fixed index per distinct string. On a fresh table, "a" gives 1, "b" gives 2, and
     * "a" again gives 1 with nothing added.
     */
    fun indexOfString(s: String?): Int {
        if (s == null) return 0
        val indexMap = second as HashMap<String, Int>
        var idx = indexMap[s]
        if (idx == null) {
            val entries = first as ArrayList<String?>
            idx = entries.size
            entries.add(s)
            indexMap[s] = idx
        }
        return idx
    }

    fun readConstantPool(reader: DataReader) {
        // The table must still be fresh, holding only the null entry, or the indexes read below
        // could not start at 1.
        if ((first as ArrayList<*>).size != 1 || (second as HashMap<*, *>).size != 0) {
            throw IllegalStateException()
        }
        try {
            var poolCount = reader.readUnsignedShort()
            // When the short equals 0xFFFE, the real count is read next as an int.
            if (poolCount == 0xFFFE) {
                poolCount = reader.readInt()
            }
            // The count includes the reserved slot 0. A count of 3 reads two strings, which must
            // land at 1 and 2. A repeated string gets an earlier index and throws. A count of 0 or
            // 1 reads nothing.
            for (i in 1 until poolCount) {
                if (indexOfString(reader.readString().intern()) != i) {
                    throw IllegalStateException()
                }
            }
        } catch (e: IOException) {
            // Passes fourth before third, with 9 as the code.
            throw BindingException(e.message ?: "IO Exception", fourth as String?, third as String?, 9, e)
        }
    }

    // Names the screens read the slots under; which slot depends on the variant that built it.
    val failureHandler: Any? get() = second
    val homeButton: Any? get() = second
    val btnHome: Any? get() = second
    val btnInformation: Any? get() = fourth
    val title: Any? get() = third
    val titleText: Any? get() = third
    val successHandler: Any? get() = if (variant == 3 || variant == 4) third else fourth
    val token: Any? get() = if (variant == 0) fourth else third
    val header: Any? get() = if (variant == 3) fourth else second

    /**
     * Variants 0 to 3 have a LinearLayout root; every other variant has a ConstraintLayout root.
     */
    override fun getRoot(): View {
        return when (variant) {
            0 -> first as LinearLayout
            1 -> first as LinearLayout
            2 -> first as LinearLayout
            3 -> first as LinearLayout
            4 -> first as ConstraintLayout
            else -> first as ConstraintLayout
        }
    }

    companion object {
        /** The category picker (SE_AC): search field, list and title. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SignInBinding {
            val view = inflater.inflate(R.layout.activity_selector, null, false)
            // id always holds the last ID looked up, so the exception names the first view that is
            // missing.
            var id = R.id.selector_search
            val search = ViewBindings.findChildViewById<FontedEditText>(view, id)
            if (search != null) {
                id = R.id.selector_list
                val list = ViewBindings.findChildViewById<RecyclerView>(view, id)
                if (list != null) {
                    id = R.id.selector_title
                    val title = ViewBindings.findChildViewById<FontedTextView>(view, id)
                    if (title != null) {
                        // Variant 2: second is the search field, fourth is the list and third is
                        // the title.
                        return SignInBinding(view as LinearLayout, search as Any, list, title, 2)
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }

        @JvmStatic
        fun bind(view: View): SignInBinding {
            val fragment1 = ViewBindings.findChildViewById<ImageButton>(view, R.id.fragment1)
            if (fragment1 != null) {
                val frgmntDialogDelApp = ViewBindings.findChildViewById<ImageButton>(view, R.id.frgmnt_dialog_del_app)
                if (frgmntDialogDelApp != null) {
                    val txtUserName = ViewBindings.findChildViewById<FontedTextView>(view, R.id.txt_user_name)
                    if (txtUserName != null) {
                        // Variant 4: the fragment1 button is read as homeButton or btnHome, the
                        // dialog button as btnInformation, and the user name as title.
                        return SignInBinding(view as ConstraintLayout, fragment1, frgmntDialogDelApp, txtUserName, 4)
                    }
                }
            }
            // Repeats the lookups to name the first view that was not found.
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(if (fragment1 == null) R.id.fragment1 else if (ViewBindings.findChildViewById<ImageButton>(view, R.id.frgmnt_dialog_del_app) == null) R.id.frgmnt_dialog_del_app else R.id.txt_user_name)}")
        }
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        val successful = response.isSuccessful
        val onSuccess = third as Function1<*, *>
        if (successful) {
            // A successful response is handed to TaskRunnable on the main looper after 3000 ms.
            Handler(Looper.getMainLooper()).postDelayed(
                TaskRunnable(0, response, onSuccess as ResultCallbackAdapter), 3000L)
        } else {
            val code = response.code()
            val onError = second as (String) -> Unit
            // On a 401, if retryCount is below 1 it is raised by one and the stored refresh_token
            // (an empty string if absent) is sent for refresh; LoginInvoker repeats the call once
            // it arrives. Example: the first 401 moves the count from 0 to 1 and refreshes; the
            // next 401 sees 1 and calls onUnauthorized.
            if (code == 401) {
                val onSuccessAdapter = onSuccess as ResultCallbackAdapter
                val onErrorAdapter = onError as ResultCallbackAdapter
                val client = first as OAuthClient
                val token = fourth as String?
                val retry = LoginInvoker(client, token, onSuccessAdapter, onErrorAdapter)
                val attempts = client.retryCount
                // Retry once with a refreshed token before reporting the failure.
                if (attempts >= 1) {
                    client.onUnauthorized(onErrorAdapter)
                } else {
                    client.retryCount = attempts + 1
                    val refreshToken = PrefsStore.sharedPreferences.getString("refresh_token", "")
                    OAuthClient.refreshToken(
                        refreshToken ?: "",
                        TokenResponseHandler(retry, client, onErrorAdapter),
                        ActionHandler(client, onErrorAdapter, 0)
                    )
                }
            } else {
                // Any other failure code, such as 500, reaches the error function as "Error: 500 "
                // followed by the response message.
                onError.invoke("Error: ${response.code()} ${response.message()}")
            }
        }
    }

    /**
     * A transport failure goes to the same error function as a 401 that is not retried, with the
     * throwable's message.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        val message = "Request failed: ${t.message}"
        (second as (String) -> Unit).invoke(message)
    }
}
