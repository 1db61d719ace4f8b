/*
 * Carries the status, code, message and UserInfo list that Gson reads from the result object of a
 * device-id update reply.
 */
package sa.gov.dalvorix.unifiedsupport.model.notification

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class Result(
    @Expose @SerializedName("status") val status: String,
    @Expose @SerializedName("code") val code: Int,
    @Expose @SerializedName("message") val message: String,
    @Expose @SerializedName("response") val response: List<UserInfo>
)
