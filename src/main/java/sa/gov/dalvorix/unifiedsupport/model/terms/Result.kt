/*
 * Gson target for the object under a terms reply's result key: a status, a numeric code, a
 * message, and the user records parsed from response.
 */
package sa.gov.dalvorix.unifiedsupport.model.terms

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class Result(
    @SerializedName("status") @Expose val status: String,
    @SerializedName("code") @Expose val code: Int,
    @SerializedName("message") @Expose val message: String,
    @SerializedName("response") @Expose val response: List<UserResponse>
)
